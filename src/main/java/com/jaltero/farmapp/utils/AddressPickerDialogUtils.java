/*
 * Bottom-sheet picker that walks the user through three levels of area (province, city, district),
 * fetching each level's list from the server by the id of the parent picked before it. Creating it
 * through newInstence inflates the views, adds three tabs and starts the province fetch, and the
 * dialog shows itself when that first list arrives. Picking a row stores it, relabels the tabs and
 * selects the next tab, whose listener fetches the children into the shared mRvData that the
 * adapter draws. The confirm button hands the full address and the three ids to the registered
 * listener once all three levels are chosen.
 */
package com.jaltero.farmapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.torvatix.basemodel.javabean.AreaResponseBean;
import com.torvatix.basemodel.utils.Toast;
import com.torvatix.viewlibrary.BottomDialog;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddressPickerDialogUtils implements View.OnClickListener {

    private Context mContext;
    private Dialog bottomDialog;
    private TextView mTvSure;
    private XTabLayout mTabLayout;
    private ListView mRvList;
    private AddressAdapter mAdapter;
    /**
     * Backing list for the adapter. It holds one level at a time and is cleared and refilled for
     * whichever level the selected tab shows.
     */
    private List<AreaResponseBean.ResultBean.AreaResponseDTOsBean> mRvData;

    private int defaultSelectedColor = Color.parseColor("#FF3AC48B"); // 默认已经选中的颜色
    private int defaultUnSelectedColor = Color.parseColor("#262626"); // 默认未选中的颜色
    private int defaultSureUnClickColor = Color.parseColor("#7F7F7F"); // 默认选中时候黑色的不可点击时的颜色
    private int defaultSureCanClickColor = Color.parseColor("#333333");// 默认可以选中时候的颜色
    private int defaultTabCount = 3; // 弹出对话框 默认Tab的数量
    private String defaultProvince = "省份"; // 初始默认的省份文字
    private String defaultCity = "城市"; // 初始默认的城市
    private String defaultDistrict = "区县"; // 初始默认的区县

    private AreaResponseBean.ResultBean.AreaResponseDTOsBean mSelectProvice; // 当前选中的省份
    private AreaResponseBean.ResultBean.AreaResponseDTOsBean mSelectCity;    // 当前选中的城市
    private AreaResponseBean.ResultBean.AreaResponseDTOsBean mSelectDistrict;// 当前选中的地区
    /**
     * These positions are kept only so that returning to a tab scrolls back to the row picked
     * there. Picking a new province or city resets the lower positions to 0.
     */
    private int mSelectProvicePosition = 0; // 选中的省份在列表中的位置
    private int mSelectCityPosition = 0;    // 选中的城市在列表中的位置
    private int mSelectDistrictPosition = 0;// 选中的地区在列表中的位置

    /**
     * Holds the parent id of the list being fetched: onTabSelected sets it and initData reads it.
     */
    private String carrId = "1"; // 初始拉取省份carrId传1 其他地方拉取会根据不同不ID拉取相应的数据

    private AddressPickerDialogUtils(Context context) {
        mContext = context;
        init();
    }

    private AddressPickerDialogUtils() {
    }

    /**
     * Construction already starts the province request, so callers don't show the dialog
     * themselves. Register the confirm listener on the returned object.
     */
    public static AddressPickerDialogUtils newInstence(Context context) {
        return new AddressPickerDialogUtils(context);
    }

    private void init() {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_address_picker, null, false);

        // 初始化rvList数据
        mRvData = new ArrayList<AreaResponseBean.ResultBean.AreaResponseDTOsBean>();
        // 初始化 tvSure
        mTvSure = parentView.findViewById(R.id.tvSure);
        // The confirm text starts grey and only turns dark once a district is picked.
        mTvSure.setTextColor(defaultSureUnClickColor);
        mTvSure.setOnClickListener(this);
        // 初始化TabLayout
        mTabLayout = parentView.findViewById(R.id.tlTabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultProvince));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultCity));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultDistrict));
        // The first province list comes from the initData call at the end of init, not from this
        // listener.
        mTabLayout.setOnTabSelectedListener(tabSelectedListener);
        // 初始化ListView
        mRvList = parentView.findViewById(R.id.rvList);
        mAdapter = new AddressAdapter();
        mRvList.setAdapter(mAdapter);
        // The dialog is built here but not shown; initData's success path shows it.
        bottomDialog = BottomDialog.getInstance().createBottomDialog(mContext, parentView);
        initData();
    }

    public void close() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /***
     * 按当前carrId拉取地区数据的方法
     */
    private void initData() {
        // Parent id and tab are captured when the request starts so the reply can be checked
        // against the state when it arrives. Example: the user picks a province (cities requested
        // on tab 1) and quickly goes back to tab 0 (request with id "1"). The cities reply then
        // arrives with tab 0 selected and is discarded.
        final String requestId = this.carrId;
        final int requestTab = mTabLayout.getSelectedTabPosition();
        BaseModel.getBaseAreaData(mContext, requestId, true, new ComHttpCallback<AreaResponseBean>() {
            @Override
            public void onResultSuccess(AreaResponseBean response) {
                // An answer for a level or parent the user has since left is dropped.
                if (!requestId.equals(carrId) || requestTab != mTabLayout.getSelectedTabPosition()) {
                    return;
                }
                if (mRvData == null) {
                    mRvData = new ArrayList<>();
                }
                // Replaces rather than appends, so the list only ever shows the one level from
                // this reply.
                mRvData.clear();
                mRvData.addAll(response.getResult().getAreaResponseDTOs());
                if (mRvList != null) {
                    // post queues the redraw on the list view's message queue instead of notifying
                    // from inside the callback.
                    mRvList.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Shows the dialog on the first successful reply. Later replies find it already
                // showing and leave it.
                if (bottomDialog != null && !bottomDialog.isShowing()) {
                    bottomDialog.show();
                }
            }

            @Override
            public void onResultError(int errorNo, @NotNull String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /***
     * TabLayout选择后回调的监听器
     */
    XTabLayout.OnTabSelectedListener tabSelectedListener = new XTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(XTabLayout.Tab tab) {
            mRvData.clear();
            switch (tab.getPosition()) {
                case 0: // 省份
                    // Provinces are always fetched with the fixed root id "1".
                    carrId = "1";
                    initData();
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectProvicePosition);
                    break;
                case 1: // 城市
                    // Without a province there is nothing to fetch. carrId keeps its old value and
                    // the list stays empty after the prompt.
                    if (mSelectProvice != null) {
                        carrId = String.valueOf(mSelectProvice.getId());
                        initData();
                    } else {
                        Toast.makeText(mContext, "请您先选择省份", Toast.LENGTH_SHORT);
                    }
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectCityPosition);
                    break;
                case 2: // 地区
                    // Districts need a city, and a city only exists under a province, so both are
                    // checked before the city's id becomes carrId.
                    if (mSelectProvice != null && mSelectCity != null) {
                        carrId = String.valueOf(mSelectCity.getId());
                        initData();
                    } else {
                        Toast.makeText(mContext, "请您先选择省份与城市", Toast.LENGTH_SHORT);
                    }
                    mAdapter.notifyDataSetChanged();
                    mRvList.smoothScrollToPosition(mSelectDistrictPosition);
                    break;
            }
        }

        @Override
        public void onTabUnselected(XTabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(XTabLayout.Tab tab) {

        }
    };

    /***
     * ListView 的适配器
     */
    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRvData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_text, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tab is read at bind time and captured by the click listener below, so a click
            // acts on the level this row was drawn for.
            final int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            // Guards against a position beyond the current list; such a row is returned without
            // new text or listener.
            if (mRvData.size() > position) {
                holder.mTitle.setText(mRvData.get(position).getName());
                // Reset to unselected first, because a recycled view may still carry the highlight
                // from another row.
                holder.mTitle.setTextColor(defaultUnSelectedColor);
                switch (tabSelectPosition) {
                    case 0: // 省份
                        // A row is highlighted when its id equals the stored pick for this level,
                        // so the highlight survives refetches that build new objects.
                        if (mRvData.get(position) != null && mSelectProvice != null
                                && mRvData.get(position).getId() == mSelectProvice.getId()) {
                            holder.mTitle.setTextColor(defaultSelectedColor);
                        }
                        break;
                    case 1: // 城市
                        if (mRvData.get(position) != null && mSelectCity != null
                                && mRvData.get(position).getId() == mSelectCity.getId()) {
                            holder.mTitle.setTextColor(defaultSelectedColor);
                        }
                        break;
                    case 2: // 地区
                        if (mRvData.get(position) != null && mSelectDistrict != null
                                && mRvData.get(position).getId() == mSelectDistrict.getId()) {
                            holder.mTitle.setTextColor(defaultSelectedColor);
                        }
                        break;
                }
                // A new listener is set on every bind, replacing the one left by the row this view
                // showed before.
                holder.mTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (tabSelectPosition) {
                            case 0: // 省份
                                // Re-checks the list, since it may have been cleared between
                                // drawing and the click.
                                if (mRvData == null || mRvData.size() <= position) {
                                    break;
                                }
                                // The province must be stored before tab 1 is selected below. That
                                // selection runs onTabSelected, which reads mSelectProvice to
                                // choose the carrId for the city fetch.
                                mSelectProvice = mRvData.get(position);
                                // Lower levels are cleared and their tabs relabelled so that a
                                // city or district from the previous province can't be confirmed.
                                mSelectCity = null;
                                mSelectDistrict = null;
                                mSelectCityPosition = 0;
                                mSelectDistrictPosition = 0;
                                if (mTabLayout != null && mTabLayout.getTabAt(1) != null) {
                                    mTabLayout.getTabAt(1).setText(defaultCity);
                                }
                                if (mTabLayout != null && mTabLayout.getTabAt(2) != null) {
                                    mTabLayout.getTabAt(2).setText(defaultDistrict);
                                }
                                if (mTabLayout != null && mTabLayout.getTabAt(0) != null) {
                                    mTabLayout.getTabAt(0).setText(mSelectProvice.getName());
                                }
                                // 选中
                                if (mTabLayout != null && mTabLayout.getTabAt(1) != null) {
                                    mTabLayout.getTabAt(1).select();
                                }
                                // Confirm goes back to grey because no district is set any more.
                                mTvSure.setTextColor(defaultSureUnClickColor);
                                mSelectProvicePosition = position;
                                break;
                            case 1: // 城市
                                if (mRvData == null || mRvData.size() <= position) {
                                    break;
                                }
                                mSelectCity = mRvData.get(position);
                                mSelectDistrict = null;
                                mSelectDistrictPosition = 0;
                                if (mTabLayout != null && mTabLayout.getTabAt(2) != null) {
                                    mTabLayout.getTabAt(2).setText(defaultDistrict);
                                }
                                if (mTabLayout != null && mTabLayout.getTabAt(1) != null) {
                                    mTabLayout.getTabAt(1).setText(mSelectCity.getName());
                                }
                                if (mTabLayout != null && mTabLayout.getTabAt(2) != null) {
                                    // Selecting tab 2 fetches districts using the city just
                                    // stored.
                                    mTabLayout.getTabAt(2).select();
                                }
                                mTvSure.setTextColor(defaultSureUnClickColor);
                                mSelectCityPosition = position;
                                break;
                            case 2: // 地区
                                if (mRvData == null || mRvData.size() <= position) {
                                    break;
                                }
                                mSelectDistrict = mRvData.get(position);
                                if (mTabLayout != null && mTabLayout.getTabAt(2) != null) {
                                    mTabLayout.getTabAt(2).setText(mSelectDistrict.getName());
                                }
                                // No tab change happens at the last level, so the list is redrawn
                                // here to move the highlight to the new row.
                                notifyDataSetChanged();
                                // Only this branch makes confirm look clickable.
                                mTvSure.setTextColor(defaultSureCanClickColor);
                                mSelectDistrictPosition = position;
                                break;
                            default:
                        }
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTitle;

            ViewHolder(View itemView) {
                mTitle = itemView.findViewById(R.id.itemTvTitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure: // 确认按钮
                sure();
                break;
        }
    }

    /***
     * 当点击确定按钮时候调用
     */
    private void sure() {
        // All three picks are required; otherwise only a prompt is shown and the dialog stays
        // open. The address joins the names with spaces and ends in one: province A, city B and
        // district C give "A B C ".
        if (mSelectProvice != null && mSelectCity != null && mSelectDistrict != null) {
            if (mOnAddressPickerSureListener != null) {
                mOnAddressPickerSureListener.onSureClick(mSelectProvice.getName() + " "
                        + mSelectCity.getName()
                        + " " + mSelectDistrict.getName() + " ", mSelectProvice.getId(), mSelectCity.getId(), mSelectDistrict.getId());
            }
            // Closes whether or not a listener is registered.
            close();
        } else {
            Toast.makeText(mContext, "地址还没有选完整哦", Toast.LENGTH_SHORT);
        }
    }

    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    /**
     * Returns this so the call can be chained onto newInstence.
     */
    public AddressPickerDialogUtils setOnAddressPickerSure(OnAddressPickerSureListener onAddressPickerSureListener) {
        this.mOnAddressPickerSureListener = onAddressPickerSureListener;
        return this;
    }

    /**
     * The ids are those of the three picked entries, in province, city, district order.
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, long provinceId, long cityId, long districtId);
    }
}
