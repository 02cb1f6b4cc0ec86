/*
 * Acts as the base for user screens. It sets a shared layout, hides the action bar and inflates
 * the subclass's layout from setContentLayoutResId into a frame at full size. The top back icon
 * calls onBackPressed. Subclasses' own views exist only after super.onCreate returns.
 */
package com.jaltero.farmapp.ui.activity.user

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.jaltero.farmapp.R
import com.jaltero.farmapp.ui.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_user_base.*

/**
 * 用户Activity基类
 */
abstract class UserBaseActivity : BaseActivity() {
    override fun titleLeftBack() = onBackPressed()
    override fun setTag() = UserBaseActivity::class.java.simpleName
    abstract fun setContentLayoutResId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_base)
        hiddenActionBar(true)
        initBaseView()
    }

    fun initBaseView() {
        val rootView = layoutInflater.inflate(setContentLayoutResId(), null, false)
        // Clearing the frame first means a second call replaces the content instead of stacking
        // another copy.
        fl_user_base_root_layout.removeAllViews()
        // Fills the frame in both directions so the subclass layout takes the whole content area.
        rootView.layoutParams = object : FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {}
        fl_user_base_root_layout.addView(rootView)
        iv_user_base_top_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@UserBaseActivity.onBackPressed()
            }
        })
    }
}
