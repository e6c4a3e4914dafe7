/*
 * Runs one app-wide countdown of mCountDownTime seconds that ticks each second, built on Android's
 * CountDownTimer. The inner timer, its state, its length and its listener are all static, so every
 * caller of getInstance shares them and the last listener set gets every tick and finish.
 * startTimer cancels any running countdown first, so only one inner timer runs at a time.
 */
package com.syrotro.gcloud.msdk.api.login.ui;

import android.os.CountDownTimer;

import com.syrotro.gcloud.msdk.tools.MSDKLog;

/**
 * 倒计时器，单例类
 */
public class MSDKCountDownTimer {

    private static volatile MSDKCountDownTimer INSTANCE = null;
    private static CountDownTimer innerTimer = null;
    /**
     * Read when startTimer builds the inner timer, so a change takes effect only on the next
     * start; the default gives 60000 ms.
     */
    private static int mCountDownTime = 60;
    public static int STOP = 0;
    public static int RUNNING = 1;

    private static int mTimerState = STOP;
    private int mTimerRemain; //计时倒数，单位：秒

    private static MSDKCountDownTimerListener timerListener;

    public interface MSDKCountDownTimerListener {
        void onTimerTick(long msRemain);
        void onTimerFinish();
    }

    private MSDKCountDownTimer() {}

    public void setMSDKCountDownTimerListener(MSDKCountDownTimerListener listener) {
        timerListener = listener;
    }

    public static void setCountDownTime(int countDownTime) {
        mCountDownTime = countDownTime;
    }

    public static MSDKCountDownTimer getInstance() {
        if( INSTANCE == null ) {
            synchronized (MSDKCountDownTimer.class) {
                if( INSTANCE == null ) {
                    INSTANCE = new MSDKCountDownTimer();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        //需要停掉老时钟
        cancelTimer();

        innerTimer = new CountDownTimer(1000 * mCountDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                MSDKLog.d("############ onTick, " + millisUntilFinished);
                // State becomes RUNNING only at the first tick, not at start; e.g. a
                // millisUntilFinished of 59800 stores a remain of 59.
                mTimerState = RUNNING;
                mTimerRemain = (int)(millisUntilFinished / 1000);

                if( timerListener != null) {
                    timerListener.onTimerTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                MSDKLog.d("############ onFinish, ");
                mTimerState = STOP;
                if( timerListener != null) {
                    timerListener.onTimerFinish();
                }

                innerTimer = null;
            }
        };

        innerTimer.start();
    }

    /**
     * 取消计时
     */
    public void cancelTimer() {
        if( innerTimer != null ) {
            innerTimer.cancel();
        }

        // Resets the state even when no timer was running, so getTimerRemain reports 0 right after
        // a cancel.
        mTimerState = STOP;
        innerTimer = null;
    }

    /**
     * 获取当前倒计时器状态
     */
    public int getTimerState() {
        return mTimerState;
    }

    public int getTimerRemain() {
        // Returns 0 whenever stopped, so a value left over from the last tick is never reported.
        if( mTimerState == STOP )
            return 0;
        else
            return mTimerRemain;
    }
}
