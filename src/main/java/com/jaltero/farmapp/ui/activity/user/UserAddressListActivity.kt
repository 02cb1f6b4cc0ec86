/*
 * Shows the user's delivery addresses in a list with an empty-state image and a title button that
 * toggles edit mode. initData fetches the addresses and hands them to the adapter. It runs at
 * creation, on the base class's resend request, after the create-address screen calls back, and
 * whenever the adapter reports an item change. Edit mode is flipped in titleRightBack and pushed
 * to the adapter along with the matching button label.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.view.View

import com.torvatix.basemodel.javabean.UserAddressResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.UserAddressListAdapter
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_user_address_list.*

/**
 * 地址列表，可编辑
 */
class UserAddressListActivity : BaseActivity() {
    // Cleared before each fetch, then replaced, not filled, by the response's list on success.
    private var dataList: MutableList<UserAddressResponseBean.ResultBean.DeliveryAddressBean>? = null
    private lateinit var adapter: UserAddressListAdapter
    private var editMode :Boolean = false

    override fun titleLeftBack() =onBackPressed()
    override fun titleRightBack() {
        // Each tap flips the mode: false becomes true and shows "完成", true becomes false and shows
        // "管理".
        editMode = editMode.not()
        if (editMode){
            setTvTitleRightText("完成")
        }else{
            setTvTitleRightText("管理")
        }
        adapter.setEditMode(editMode)
    }
    override fun setTag() = UserAddressListActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets its own layout directly instead of going through UserBaseActivity's frame.
        setContentView(R.layout.activity_user_address_list)
        initArgs()
        initView()
        initData()
    }

    // A retry triggered by the base class simply runs the fetch again.
    override fun onReSendRequest() = initData()

    private fun initArgs() {

    }

    private fun initView() {
        setTitleText("我的地址")
        setTvTitleRightText("管理")
        adapter = UserAddressListAdapter(this)
        dataList = ArrayList()
        lv_user_address_list.adapter = adapter
        // The list shows this image whenever the adapter reports no items.
        lv_user_address_list.emptyView = iv_address_list_empty
        tv_user_address_create.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PublicActivitySkipUtils.openCreateAddress(this@UserAddressListActivity,object : PublicActivitySkipUtils.OnSkipFinshedCallBack<String>{
                    override fun onCallBack(t: String?) {
                        initData()
                    }
                })
            }
        })
        adapter.setListener(object : UserAddressListAdapter.OnItemStatusChangeListener{
            override fun onChanged() {
                initData()
            }
        })
    }

    fun initData(){
        if (dataList ==null){
            dataList = ArrayList()
        }
        dataList?.clear()
        // onRequestSuccess and onRequestError report the request outcome to the base class before
        // the list or error toast is handled.
        UserModel.getAddressList(this@UserAddressListActivity, true, object : ComHttpCallback<UserAddressResponseBean>(){
            override fun onResultSuccess(t: UserAddressResponseBean) {
                onRequestSuccess()
                dataList = t.result.deliveryAddress
                adapter.setData(dataList)
            }

            override fun onResultError(errCode: Int, message: String) {
                onRequestError()
                Toast.makeText(this@UserAddressListActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

}
