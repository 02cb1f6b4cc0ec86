/*
 * A one-field edit screen: it reads a title, hint, label key, initial value, value type and length
 * limit from the launching intent, then sets up a single EditText to match. When the right title
 * button is pressed, the input is checked by type and sent through PublicActivitySkipUtils under
 * REQUEST_CODE, and then the screen finishes. init must run before initView, because the view
 * setup reads the fields that init fills. The left title button goes back without sending
 * anything.
 */
package com.jaltero.farmapp.ui.activity.publicactivity

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.torvatix.basemodel.utils.Toast
import com.torvatix.basemodel.utils.ValidateInputUtils
import com.jaltero.farmapp.R
import com.jaltero.farmapp.ui.activity.BaseActivity
import com.jaltero.farmapp.utils.PublicActivitySkipUtils

class StringInfoEditActivity : BaseActivity() {
    private var title: String? = ""
    /**
     * This default is always replaced in init by getStringExtra, which gives null when the extra
     * is missing.
     */
    private var tips: String? = "请输入"
    private var key: String? = ""
    private var defValue: String? = ""
    private var valueType: String? = ""
    private var valueMaxLength = 0

    companion object {
        /**
         * Only this class can set the value, so the code that receives the result and the code
         * that sends it share one fixed code.
         */
        var REQUEST_CODE = 909809
            private set
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_string_info_edit)
        init()
        initView()
    }

    override fun setTag(): String {
        return "StringInfoEditActivity"
    }

    private fun init() {
        title = intent?.getStringExtra("title")
        tips = intent?.getStringExtra("tips")
        key = intent?.getStringExtra("key")
        defValue = intent?.getStringExtra("value")
        valueType = intent?.getStringExtra("valueType")
        // If the caller passes no limit, it is 4, and it is checked only for the "text" type.
        valueMaxLength = intent.getIntExtra("valueMaxLength", 4)
    }

    private fun initView() {
        setTitleText(title)
        setTvTitleRightText("保存")
        findViewById<TextView>(R.id.tv_input_info_type).text = String.format("%s：", key)
        findViewById<EditText>(R.id.et_input_info).hint = tips
        findViewById<EditText>(R.id.et_input_info).setText(defValue)
        findViewById<EditText>(R.id.et_input_info).maxLines = 1

        // A null or unknown valueType gets the same input type as "text".
        when (valueType) {
            "text" -> {
                findViewById<EditText>(R.id.et_input_info).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            }
            "phone" -> {
                findViewById<EditText>(R.id.et_input_info).inputType =
                    InputType.TYPE_CLASS_PHONE
            }
            else -> {
                findViewById<EditText>(R.id.et_input_info).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
            }
        }
    }

    override fun titleLeftBack() {
        onBackPressed()
    }

    override fun titleRightBack() {
        super.titleRightBack()
        // An empty field is rejected before any type check, and the screen stays open.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input_info).text)) {
            Toast.makeText(this, String.format("请输入%s", key), Toast.LENGTH_SHORT)
        } else {
            when (valueType) {
                "text" -> {
                    // With a limit of 4, "abcde" (5 characters) is rejected and returns early,
                    // while "abcd" passes.
                    if (findViewById<EditText>(R.id.et_input_info).text.toString().length > valueMaxLength) {
                        Toast.makeText(
                            this,
                            String.format("%s长度超过%s字符限制", key, valueMaxLength),
                            Toast.LENGTH_SHORT
                        )
                        return
                    }
                }
                "phone" -> {
                    if (!ValidateInputUtils.vaslidatePhone(findViewById<EditText>(R.id.et_input_info).text.toString())) {
                        Toast.makeText(
                            this,
                            String.format("%s格式错误", key),
                            Toast.LENGTH_SHORT
                        )
                        return
                    }
                }
            }
            // Any type other than "text" or "phone" reaches this point with only the non-empty
            // check.
            PublicActivitySkipUtils.sendSkipFinishedCallBackMessage(
                REQUEST_CODE,
                findViewById<EditText>(R.id.et_input_info).text.toString()
            )
            finish()
        }
    }
}
