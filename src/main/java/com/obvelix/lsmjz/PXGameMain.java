/*
 * Game-side helper built by PXMainActivity. The constructor stores itself in Ins, starts battery
 * monitoring and keeps the screen on. Resume, pause and destroy are passed to the battery control,
 * and the other lifecycle methods are empty.
 */
package com.obvelix.lsmjz;

import android.content.Intent;
import android.view.WindowManager;

public class PXGameMain {
    public static PXGameMain Ins = null;
    private PXMainActivity mActivity = null;
    public PXBatteryControl ctrlBattery = null;
    public PXGameMain(PXMainActivity activity){
        Ins = this;
        mActivity = activity;
        ctrlBattery = new PXBatteryControl(mActivity);
        //保持屏幕常亮
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onNewIntent(Intent intent){
    }

    public void onRestart(){
    }

    public void onStart(){
    }

    public void onResume(){
        ctrlBattery.onResume();
    }

    public void onPause(){
        ctrlBattery.onPause();
    }

    public void onStop(){
    }

    /**
     * This is the only place the battery receiver is unregistered.
     */
    public void onDestroy(){
        ctrlBattery.onDestroy();
    }
}
