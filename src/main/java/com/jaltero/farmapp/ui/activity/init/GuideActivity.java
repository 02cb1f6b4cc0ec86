/*
 * Plays a bundled intro video full screen with a seconds countdown beside it, then opens
 * MainActivity when the video ends or the skip label is tapped. onCreate reads the clip's length,
 * starts playback and hands timeThread to a shared pool. That worker counts the shared field time
 * down once per second and asks mHandler to redraw the label on the main thread. Each resume sets
 * the first-launch preference to false, which stops WelocmeActivity from routing here again.
 */
package com.jaltero.farmapp.ui.activity.init;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvatix.basemodel.utils.SP;
import com.torvatix.basemodel.utils.SharedPreferencesUtil;
import com.torvatix.basemodel.utils.ThreadPoolManager;
import com.jaltero.farmapp.R;
import com.jaltero.farmapp.ui.activity.MainActivity;
import com.jaltero.farmapp.ui.customer.widget.FullScreenVideoView;

public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.video_view)
    FullScreenVideoView videoView;
    @BindView(R.id.login_iv_video)
    ImageView loginIvVideo;
    @BindView(R.id.tv_btn_skip)
    TextView tvBtnSkip;
    @BindView(R.id.tv_vidoe_time)
    TextView tvVidoeTime;

    private Intent intent;
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        // 获取视频的时间
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The same raw resource URI is used for both the metadata and the playback, so the counted
        // length matches the clip shown.
        mmr.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/video_login"));
        String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/video_login"));
        // 毫秒 转为 秒
        time = Integer.parseInt(duration)/1000 + 1;
        tvVidoeTime.setText(String.valueOf(time));

        videoView.start();
        ThreadPoolManager.getInstance().addExecuteTask(timeThread);// 提交一个时间线程
        // The placeholder image stays over the video for 500 ms after start and is then removed.
        videoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginIvVideo.setVisibility(View.GONE);
            }
        }, 500);
        // Built once here and reused by both the completion listener and the skip click.
        intent = new Intent(GuideActivity.this, MainActivity.class);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                GuideActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferencesUtil.getInstance().setPrefBoolean(SP.IS_FIRST,false);
    }

    // 每秒减一直至为 0
    private Runnable timeThread= new Runnable() {

        @Override
        public void run() {
            // Loops until time is exactly 0; each pass sleeps a second before decrementing, so
            // each value stays on screen for about one second.
            while(time != 0){
                SystemClock.sleep(1000);
                time --;
                //更新ui
                mHandler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * Created while the activity is constructed on the main thread, so its messages run there,
     * where views may be touched; message 1 only redraws the label from time.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tvVidoeTime.setText(String.valueOf(time));
                    break;
            }
        }

    };

    @OnClick(R.id.tv_btn_skip)
    public void onViewClicked() {
        // Ends playback, then takes the same route to MainActivity as video completion.
        videoView.stopPlayback();
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and every other key return false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return false;
    }
}
