/*
 * A screen that both creates a new delivery address and edits an existing one, depending on the
 * "editMode" extra. In edit mode it loads the saved address from the server and fills the form; in
 * create mode it starts from an empty bean. The region picker and the form fields feed the region
 * ids and the shared bean, dealwithInput validates and copies the form into that bean, and
 * titleRightBack builds the request from it. On success it posts the matching request code through
 * PublicActivitySkipUtils and closes.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.torvatix.basemodel.javabean.BaseResponseBean
import com.torvatix.basemodel.javabean.DeliveryAddressRequestBean
import com.torvatix.basemodel.javabean.UserAddressDetailsResponseBean
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.model.callback.ComHttpCallback
import com.jaltero.farmapp.model.net.UserModel
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

class EditAndCreateAddressActivity : BaseActivity() {
    override fun titleLeftBack() {
        onBackPressed()
    }

    companion object {
        /**
         * Sent with the success broadcast so the listening screen can tell an edit from a create.
         */
        var RESQUTECODE_EDIT_ADDERSS: Int = 908909//编辑地址
        var RESQUTECODE_CREATE_ADDERSS: Int = 908910//创建地址
    }

    private var editMode = false
    /**
     * Read from the "addressId" extra; when the extra is absent it stays 0 and is still passed to
     * the details request.
     */
    private var addressId = 0L//仅编辑模式接收
    var bean: UserAddressDetailsResponseBean.ResultBean.DeliveryAddressBean? = null
    var editBean: DeliveryAddressRequestBean? = null
    /**
     * Region ids chosen in the picker or loaded in edit mode; dealwithInput copies them into bean,
     * overwriting its codes.
     */
    var countryId: Long = 0L
    var provinceId: Long = 0L
    var cityId: Long = 0L
    var areaId: Long = 0L
    /**
     * The checkbox state sent in the request; it replaces the bean's own default flag in both save
     * paths.
     */
    private var isDefaultStatus = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_and_create_address)
        // initArgs must run first because initView branches on editMode.
        initArgs()
        initView()
        val etUserName = findViewById<EditText>(R.id.et_edit_address_user_name)
        val etUserPhone = findViewById<EditText>(R.id.et_edit_address_phone)
        val tvAddressRegion = findViewById<TextView>(R.id.tv_edit_address_area)
        val etDetails = findViewById<EditText>(R.id.et_edit_address_details)
        val cbDefault = findViewById<CheckBox>(R.id.cb_edit_address_default)
    }

    private fun initArgs() {
        editMode = intent.getBooleanExtra("editMode", false)
        addressId = intent.getLongExtra("addressId", 0L)
    }

    private fun initView() {

        // Edit mode fills bean asynchronously, so until the details response arrives bean stays
        // null.
        if (editMode) {//编辑
            setTitleText("编辑")
            initData()
        } else {
            setTitleText("添加新地址")
            // Create mode needs a non-null bean before the picker or save path dereferences it.
            bean = UserAddressDetailsResponseBean.ResultBean.DeliveryAddressBean()
        }
        setTvTitleRightText("保存")
        // Tracks the checkbox into isDefaultStatus, except that an already-default address being
        // edited cannot be unchecked.
        findViewById<CheckBox>(R.id.cb_edit_address_default).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                if (editMode) {
                    // Uses the flag from the loaded address, not the current checkbox state, so
                    // only addresses saved as default are locked.
                    if (bean!!.isDefaultStatus) {
                        Toast.makeText(this, "默认地址不可取消", Toast.LENGTH_SHORT)
                        // Re-checking fires this listener again with isChecked true, which sets
                        // isDefaultStatus to true before the outer call returns.
                        findViewById<CheckBox>(R.id.cb_edit_address_default).isChecked = true
                        return@setOnCheckedChangeListener
                    }
                }
            }
            isDefaultStatus = isChecked
        }
        //选择所在地区
        findViewById<TextView>(R.id.tv_edit_address_area).setOnClickListener(AddressPickerClickListener(this))
    }

    override fun titleRightBack() {
        // Nothing is sent unless every field passes; dealwithInput has already shown the reason.
        if (!dealwithInput()) return
        // A fresh request is built on every save from bean, which dealwithInput has just refreshed
        // from the form.
        editBean = DeliveryAddressRequestBean()
        editBean!!.consignee=bean!!.consignee
        editBean!!.telephone=bean!!.telephone
        editBean!!.country=bean!!.countryCode
        editBean!!.province=bean!!.provinceCode
        editBean!!.city=bean!!.cityCode
        editBean!!.area=bean!!.areaCode
        editBean!!.detailedAddress=bean!!.detailedAddress
        editBean!!.defaultStatus=bean!!.isDefaultStatus
        if (editMode) {
            // Only the edit request carries the address id, taken from the loaded bean.
            editBean!!.id = bean!!.id
            editBean!!.defaultStatus = isDefaultStatus
            UserModel.editAddress(this@EditAndCreateAddressActivity, editBean,true,object :ComHttpCallback<BaseResponseBean>(){
                override fun onResultSuccess(t: BaseResponseBean) {
                    Toast.makeText(this@EditAndCreateAddressActivity, "保存成功", Toast.LENGTH_SHORT)
                    // Other screens learn of the change through this code rather than an activity
                    // result.
                    PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(RESQUTECODE_EDIT_ADDERSS, "保存成功")
                    finish()
                }

                // On failure the screen stays open with the form intact so the user can retry.
                override fun onResultError(errCode: Int, message: String) {
                    Toast.makeText(this@EditAndCreateAddressActivity, message, Toast.LENGTH_SHORT)
                }

            })
        } else {
            editBean!!.defaultStatus = isDefaultStatus
            UserModel.createAddress(this@EditAndCreateAddressActivity, editBean,true,object :ComHttpCallback<BaseResponseBean>(){
                override fun onResultSuccess(t: BaseResponseBean) {
                    Toast.makeText(this@EditAndCreateAddressActivity, "保存成功", Toast.LENGTH_SHORT)
                    PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(RESQUTECODE_CREATE_ADDERSS, "保存成功")
                    finish()
                }

                override fun onResultError(errCode: Int, message: String) {
                    Toast.makeText(this@EditAndCreateAddressActivity, message, Toast.LENGTH_SHORT)
                }

            })
        }
    }

    /**
     * 处理输入框结果
     */
    private fun dealwithInput():Boolean {
        // Checks run in a fixed order and stop at the first failure, showing one message: name
        // empty, name format, phone empty, phone format, region text empty, detail empty. For
        // example, a filled name with an empty phone shows only the phone-empty message.
        val etUserName = findViewById<EditText>(R.id.et_edit_address_user_name)
        val etPhone = findViewById<EditText>(R.id.et_edit_address_phone)
        val tvAddressArea = findViewById<TextView>(R.id.tv_edit_address_area)
        val etAddressDetails = findViewById<EditText>(R.id.et_edit_address_details)
        if (TextUtils.isEmpty(etUserName.text)) {
            Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT)
        } else {
            if (!ValidateInputUtils.vaslidateUserName(etUserName.text.toString())) {
                Toast.makeText(this, "收货人格式错误", Toast.LENGTH_SHORT)
            } else {
                if (TextUtils.isEmpty(etPhone.text)) {
                    Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT)
                } else {
                    if (!ValidateInputUtils.vaslidateMobileAndTelPhone(etPhone.text.toString())) {
                        Toast.makeText(this, "联系电话格式错误", Toast.LENGTH_SHORT)
                    } else {
                        // Only the displayed region text is checked; in edit mode the loaded
                        // "province city area" text counts as filled even though no picker was
                        // opened.
                        if (TextUtils.isEmpty(tvAddressArea.text)) {
                            Toast.makeText(this, "区域不能为空", Toast.LENGTH_SHORT)
                        } else {
                            if (TextUtils.isEmpty(etAddressDetails.text)) {
                                Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT)
                            } else {
                                //数据正确
                                bean!!.consignee=etUserName.text.toString()
                                bean!!.telephone=etPhone.text.toString()
                                bean!!.detailedAddress=etAddressDetails.text.toString()
                                // The ids come from the fields, so an edit that never touches the
                                // picker keeps the ids seeded in initData.
                                bean!!.countryCode=countryId
                                bean!!.provinceCode=provinceId
                                bean!!.cityCode=cityId
                                bean!!.areaCode=areaId
                                return true
                            }
                        }
                    }
                }
            }

        }
        // Reached by every failed branch; only the fully valid path returns true.
        return false
    }

    /**
     * 编辑模式初始化数据
     */
    private fun initData() {
        // The view flag true is passed through to the request helper unchanged, as in the save
        // calls.
        UserModel.getAddressDetails(this@EditAndCreateAddressActivity, addressId,true,object : ComHttpCallback<UserAddressDetailsResponseBean>() {
            override fun onResultSuccess(t: UserAddressDetailsResponseBean) {
                // Replaces the bean wholesale, so its id and default flag come from the server.
                bean = t.result.deliveryAddress
                findViewById<EditText>(R.id.et_edit_address_user_name).setText(bean!!.consignee)
                findViewById<EditText>(R.id.et_edit_address_phone).setText(bean!!.telephone)
                // Joins the three names with single spaces, e.g. "A B C"; a missing name is
                // formatted as the text "null".
                findViewById<TextView>(R.id.tv_edit_address_area).setText(String.format("%s %s %s", bean!!.provinceName, bean!!.cityName, bean!!.areaName))
                findViewById<EditText>(R.id.et_edit_address_details).setText(bean!!.detailedAddress)
                // Setting the checkbox triggers its listener, which copies the loaded default flag
                // into isDefaultStatus.
                findViewById<CheckBox>(R.id.cb_edit_address_default).isChecked = bean!!.isDefaultStatus
                // Seeds the region fields so saving without reopening the picker keeps the stored
                // codes.
                countryId = bean!!.countryCode
                provinceId = bean!!.provinceCode
                cityId = bean!!.cityCode
                areaId = bean!!.areaCode
            }

            override fun onResultError(errCode: Int, message: String) {
                Toast.makeText(this@EditAndCreateAddressActivity, message, Toast.LENGTH_SHORT)
            }

        })
    }


    /**
     * Tag used by the base class, taken from the runtime class name.
     */
    override fun setTag(): String  = this::class.java.simpleName
}
