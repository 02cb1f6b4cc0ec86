/*
 * Shows a splash image with a short countdown, then opens GuideActivity on the first launch or
 * MainActivity otherwise. onCreate reads the first-launch flag, which GuideActivity clears, and
 * hands timeThread to a shared pool. That worker decrements the static WAITING_TIME and posts
 * messages that mHandler handles on the main thread, one to redraw the number and one to navigate.
 * Each resume requests an ad whose jump address is stored in the image view's tag. Tapping the
 * image then sets skipped, which ends the countdown loop, and opens the ad in a web page over
 * MainActivity.
 */
package com.jaltero.farmapp.ui.activity.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvatix.basemodel.javabean.HomeAdResponseBean;
import com.torvatix.basemodel.utils.GlideUtils;
import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.basemodel.utils.ThreadPoolManager;
import com.torvatix.basemodel.utils.Toast;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.model.callback.ComHttpCallback;
import com.jaltero.farmapp.model.net.HomeModel;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.activity.publicactivity.X5WebViewActivity;
import com.jaltero.farmapp.utils.UserUtils;

public class WelocmeActivity extends AppCompatActivity {

    /**
     * Shared by every instance and counted down in place by the worker thread.
     */
    private static int WAITING_TIME = 3;
    @BindView(R.id.tv_welcome_time)
    TextView tvWelcomeTime;
    @BindView(R.id.iv_welcome_image)
    ImageView ivWelcomeImage;

    private Intent intent;
    // 标记是不是第一次进入应用
    private boolean isFirstLaunch;
    /**
     * Written by the click handler on the main thread and polled by the countdown worker before
     * each tick.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welocme);
        ButterKnife.bind(this);

        isFirstLaunch = SharedPreferencesUtil.getInstance().getPrefBoolean(SP.IS_FIRST, true);

        intent = new Intent();

        tvWelcomeTime.setText(String.valueOf(WAITING_TIME));
        ivWelcomeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is only set after a successful ad response, so a tap before that, or
                // after a failed request, goes to the toast branch.
                if(ivWelcomeImage != null && ivWelcomeImage.getTag() != null){
                    skipped = true;
                    intent.setClass(WelocmeActivity.this, MainActivity.class);
                    Intent webIntent = new Intent(WelocmeActivity.this, X5WebViewActivity.class);
                    // 开屏广告跳转的链接地址
                    webIntent.putExtra("url", ivWelcomeImage.getTag().toString());

                    // Both start together with the web page on top and MainActivity below it, so
                    // leaving the page lands on the main screen.
                    startActivities(new Intent[]{intent, webIntent});
                    finish();
                } else {
                    Toast.makeText(WelocmeActivity.this, "非法的URL", Toast.LENGTH_SHORT);
                }
            }
        });

        ThreadPoolManager.getInstance().addExecuteTask(timeThread);// 提交一个时间线程
    }

    private void initData() {

        // 请求广告图
        HomeModel.getAD(this, "qdygg", false, new ComHttpCallback<HomeAdResponseBean>() {
            @Override
            public void onResultSuccess(HomeAdResponseBean result) {
                GlideUtils.loadImageViewLoding(WelocmeActivity.this, result.getResult().getAdResponse().getUploadImage(),
                        ivWelcomeImage, R.drawable.splash, R.drawable.splash);
                // The jump address travels to the click handler in the tag and is read back with
                // toString.
                ivWelcomeImage.setTag(result.getResult().getAdResponse().getJumpAddress());
                ivWelcomeImage.setClickable(true);
            }

            @Override
            public void onResultError(int code, @NonNull String description) {
                Toast.makeText(WelocmeActivity.this, description, Toast.LENGTH_SHORT);
            }
        });


        UserUtils.loginByImSystem();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the starting count; being static, the value would otherwise carry the worker's
        // last count into the next launch in this process.
        WAITING_TIME = 3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and every other key return false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        return false;
        }
        return false;
    }


    // 每秒减一直至为 0
    private Runnable timeThread= new Runnable() {

        @Override
        public void run() {
            // Trace from 3: sleep, 2, redraw; sleep, 1, redraw; then 1 <= 1 sends message 1 and
            // breaks, so navigation comes about two seconds after start while the label began at
            // 3. Once the loop sees skipped, it sends nothing more.
            while(!skipped){
                if(WAITING_TIME <= 1) {
                    mHandler.sendEmptyMessage(1);
                    break;
                }else {
                    SystemClock.sleep(1000);
                    WAITING_TIME --;
                    //更新ui
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };


    /**
     * Message 1 picks the target screen from isFirstLaunch and finishes this activity; message 2
     * redraws the number. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    /** 倒计时到零 */
                    if (isFirstLaunch) {
                        intent.setClass(WelocmeActivity.this, GuideActivity.class);
                    } else {
                        intent.setClass(WelocmeActivity.this, MainActivity.class);
                    }
                    startActivity(intent);
                    finish();
                    break;

                case 2:
                    /** 更新倒计时 */
                    tvWelcomeTime.setText(String.valueOf(WAITING_TIME));
                break;
            }
            return false;
        }
    });


}
