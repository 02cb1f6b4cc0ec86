/*
 * Lets the user pick a delivery address from a list fetched over the network, marks the address
 * passed in as currently selected, and hands the picked one back through PublicActivitySkipUtils
 * before closing. onCreate reads the intent extras first, because the adapter needs the target
 * name and city code and the fetch needs selectedId. It then builds the list and finally requests
 * data. initData runs again after an address is created and on retry, each time replacing the
 * whole list.
 */
package com.jaltero.farmapp.ui.activity.order

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.torvatix.basemodel.javabean.UserAddressResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ChooseAddressListAdapter
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

class ChooseAddressActivity : BaseActivity() {

    private var dataList: List<UserAddressResponseBean.ResultBean.DeliveryAddressBean>? = null
    private var adapter: ChooseAddressListAdapter? = null

    /**
     * Zero when the extra is absent, so no fetched address is marked chosen unless one has id 0.
     */
    private var selectedId: Long = 0L
    private var targetCityCode: Long = 0L
    private var targetName: String? = ""

    companion object {
        /**
         * Code sent with the chosen address in finished, which lets a receiver tell this result
         * from others.
         */
        val RESQUTECODE_CHOOSE_ADDERSS = 909891
    }

    override fun titleLeftBack() {
        finish()

    }

    override fun setTag(): String {
        return "ChooseAddressActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_address)

        initArgs()

        initView()

        initData()
    }

    private fun initArgs() {
        selectedId = intent.getLongExtra("selectedId", 0)
        targetCityCode = intent.getLongExtra("targetCityCode", 0)
        targetName = intent?.getStringExtra("targetName")
    }


    private fun initView() {
        setTitleText("选择收获地址")

        // Views are looked up locally; only the adapter is kept, because later updates go through
        // it alone.
        val lv_address_list = findViewById(R.id.lv_address_list) as ListView
        val tv_choose_address_create = findViewById(R.id.tv_choose_address_create) as TextView

        adapter = ChooseAddressListAdapter(this)
        adapter!!.setTarget(targetName, targetCityCode)
        lv_address_list.adapter = adapter
        lv_address_list.emptyView = findViewById(R.id.iv_choose_address_empty)

        // Starts with an empty list so the adapter has data before the first response arrives; the
        // empty view shows until then.
        dataList = ArrayList()
        adapter!!.setData(dataList)

        adapter!!.setListener(object : ChooseAddressListAdapter.OnSelectedListener {
            override fun onSelected(bean: UserAddressResponseBean.ResultBean.DeliveryAddressBean?) {
                finished(bean)
            }
        })

        tv_choose_address_create.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // After a new address is created, the list is fetched again so it appears without
                // reopening this screen.
                PublicActivitySkipUtils.openCreateAddress(this@ChooseAddressActivity, object : PublicActivitySkipUtils.OnSkipFinshedCallBack<String> {
                    override fun onCallBack(t: String?) {
                        initData()
                    }
                })
            }
        })
    }

    internal fun initData() {
        UserModel.getAddressList(this, true, object : ComHttpCallback<UserAddressResponseBean>() {
            override fun onResultSuccess(t: UserAddressResponseBean) {
                onRequestSuccess()

                // Replaces the previous list outright, and the flags are recomputed from
                // selectedId. For example, selectedId 12 marks only the address whose id is 12.
                dataList = t.result.deliveryAddress
                for (bean in dataList!!) {
                    bean.isChoosed = bean.id == selectedId
                }

                adapter!!.setData(dataList)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@ChooseAddressActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    /**
     * Retry hook that repeats the same fetch.
     */
    override fun onReSendRequest() {
        initData()
    }

    /**
     * Sends the address, which may be null, under RESQUTECODE_CHOOSE_ADDERSS, then closes this
     * screen.
     */
    private fun finished(result: UserAddressResponseBean.ResultBean.DeliveryAddressBean?) {
        PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(RESQUTECODE_CHOOSE_ADDERSS, result)

        finish()
    }


}
