/*
 * Lists the user's linked third-party accounts. onCreate sets the title, builds the adapter with a
 * click listener and then loads the data. Each load creates a fresh dataList, requests the
 * accounts, and on success fills the list and gives it to the adapter. The adapter's click
 * callback and BaseActivity's retry hook both rerun initData, so the list is fetched again after a
 * change or a retry.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import com.torvatix.basemodel.javabean.ThirdAccountListResponseBean
import com.torvatix.basemodel.utils.Toast
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.ui.adapter.ThirdAccountBindListAdapter
import kotlinx.android.synthetic.main.activity_account_bind.*

class AccountBindListActivity : BaseActivity() {

    private var dataList: MutableList<ThirdAccountListResponseBean.ResultBean>? = null
    private var adpater: ThirdAccountBindListAdapter? = null

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun setTag() = "AccountBindListActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)

        this.init()
        this.initView()
        this.initData()
    }

    private fun initData() {
        // A new list on every call means a reload replaces the earlier results instead of adding
        // to them.
        dataList = mutableListOf()
        UserModel.getThirdAccountList(this, true, object : ComHttpCallback<ThirdAccountListResponseBean>(){
            override fun onResultSuccess(t: ThirdAccountListResponseBean) {
                // Reports the outcome to BaseActivity before the rows are filled in.
                // onRequestError below does the same for failures.
                this@AccountBindListActivity.onRequestSuccess()
                this@AccountBindListActivity.dataList!!.addAll(t.result)
                this@AccountBindListActivity.adpater!!.data = this@AccountBindListActivity.dataList
            }

            override fun onResultError(errCode: Int, message: String) {
                this@AccountBindListActivity.onRequestError()
                Toast.makeText(this@AccountBindListActivity, message, Toast.LENGTH_SHORT)
            }
        })
    }

    // BaseActivity's retry hook reruns the whole load.
    override fun onReSendRequest() {
        this.initData()
    }

    private fun init() {
        this.setTitleText("账号绑定")
    }

    private fun initView() {
        this.adpater = ThirdAccountBindListAdapter(this)
        this.lv_account_bind_list.adapter = this.adpater
        // The adapter's onClick triggers a full reload, so the shown accounts reflect the server
        // after each click.
        this.adpater!!.setListener(object : ThirdAccountBindListAdapter.OnClickedListener{
            override fun onClick() {
                this@AccountBindListActivity.initData()
            }

        })
    }
}
