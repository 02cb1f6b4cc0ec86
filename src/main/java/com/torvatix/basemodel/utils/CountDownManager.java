/*
 * Runs a 60 s CountDownTimer that ticks each second and passes the rounded-up seconds left to the
 * listener as button text.
 */
package com.torvatix.basemodel.utils;

import android.os.CountDownTimer;

/**
 * 60 s countdown for the "get verification code" button. Each screen gets its own instance.
 */
public class CountDownManager {

    private static final long TOTAL_MILLIS = 60 * 1000;
    private CountTimerListener listener;
    private CountDownTimer timer;

    public interface CountTimerListener {
        void getProgress(String progress);

        void cancel();
    }

    public static CountDownManager getInstance() {
        return new CountDownManager();
    }

    public CountDownManager addListener(CountTimerListener listener) {
        this.listener = listener;
        return this;
    }

    public void startTimer() {
        // Cancels any running timer first, so a second tap restarts the count instead of running
        // two timers that both update the listener.
        stop();
        timer = new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,001 ms left shows 60 and 1,200 ms shows 2, so the
                // text never shows 0; onFinish reports the end.
                if (listener != null)
                    listener.getProgress(String.format("%ss后重新获取", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null)
                    listener.cancel();
            }
        }.start();
    }

    public void cancelTimer() {
        stop();
        if (listener != null)
            listener.cancel();
    }

    public void onDestroy() {
        stop();
        listener = null;
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
