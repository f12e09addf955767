/*
 * Full-screen splash dialog whose progress bar is moved by a Timer task. showSplash shows the
 * dialog and starts the ticks. Each tick sleeps a random time, draws the current count, and adds 1
 * to 10. Once the count passes 100 it wraps to 1 and starts a new pass. setdismiss only asks the
 * dialog to close, and the close happens at the next wrap. dismiss cancels the timer.
 */
package com.obvelix.lsmjz;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obvelix.lsmjz.utils.CommonUtils;
import com.obvelix.lsmjz.utils.MResourceUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: LodinProgress
 */
public class LodinProgress extends Dialog {

    public static LodinProgress Ins = null;
    private Context mContext;
    private ProgressBar mProgressBar = null;
    /**
     * Progress value to draw next; starts at 3 and wraps to 1 once it goes past 100.
     */
    private int count = 3;
    private Timer timer = new Timer();
    private Random ra = new Random();
    /**
     * Number of completed sweeps; showSplash resets it to 0.
     */
    private int mPassCount = 1;
    private int mMaxSleep = 1000;
    /**
     * Set by setdismiss and checked only when the count wraps.
     */
    private boolean mCloseRequested = false;

    public LodinProgress(Context context) {
        // 全屏显示
        super(context, MResourceUtils.getIdByName(context, "R.style.Splash"));
        mContext = context;
        CommonUtils.FitFullScreen(this.getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResourceUtils.getIdByName(mContext,"R.layout.lodin_progress"));
        mProgressBar = findViewById(MResourceUtils.getIdByName(mContext,"R.id.progress_bar_loding"));
    }

    // 全屏效果必须要的代码
    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    // 全屏效果必须要的代码
    @Override
    public void show() {
        // The window is kept unfocusable while it is shown, so it does not take focus before the
        // immersive flags are applied to the decor view; focus is then allowed again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 显示界面
     */
    public void showSplash() {
        show();
        mPassCount = 0;
        // Ticks start at once and follow a 50 ms period. Each tick also sleeps, so the real
        // spacing is the sleep plus up to that period.
        timer.schedule(task, 0, 50);
    }

    @Override
    public void dismiss() {
        timer.cancel();
        mCloseRequested = false;
        super.dismiss();
    }

    /**
     * The 10 ms cap only lasts during passes 0 and 1, because from pass 2 on each tick resets
     * mMaxSleep to 500 or 100.
     */
    public void setdismiss(){
        mCloseRequested = true;
        mMaxSleep = 10;
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try {
                // Each tick waits 1..mMaxSleep ms. Passes 0–1 use up to 1000, pass 2 up to 500, and
                // later passes up to 100.
                if(mPassCount == 2){
                    mMaxSleep = 500;
                }else if(mPassCount > 2){
                    mMaxSleep = 100;
                }
                Thread.sleep(ra.nextInt(mMaxSleep) + 1);
                // The check comes before drawing, so a value above 100 is never shown. Example:
                // count 97 plus a step of 8 gives 105, and on the next tick it becomes 1, the pass
                // count goes up, and the dialog closes if a close was requested.
                if (count > 100) {
                    count = 1;
                    mPassCount++;
                    if(mCloseRequested) dismiss();
                }
                mProgressBar.setProgress(count);//设置进度条读取值
                int p = ra.nextInt(10) + 1;
                count += p;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
}
