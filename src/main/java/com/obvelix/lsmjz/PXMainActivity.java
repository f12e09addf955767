/*
 * Launcher activity that builds its helpers in onCreate behind a splash dialog, then waits for
 * main-thread Handler messages. A what 1 message starts the game info fetch; its success fills
 * NativeUtil's static fields and closes the loading dialog and the splash, while its failure
 * leaves only an exit button. The static Ins gives other code such as CommonUtils the live
 * activity, and onCreate restores the earlier one when the new instance is already finishing.
 * ExitGame notifies analytics, then finishes and kills the process.
 */
package com.obvelix.lsmjz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.obvelix.lsmjz.nativee.NativeUtil;
import com.obvelix.lsmjz.utils.CommonUtils;
import com.obvelix.lsmjz.utils.http.HttpManager;
import com.obvelix.lsmjz.utils.http.listener.IHttpCallback;

import org.json.JSONObject;

import demo.SplashDialog;
import layaair.game.browser.ConchJNI;

/**
 * The launcher activity. It joins the script bridge (NativeUtil), the game parts (PXGameMain), the
 * platform SDK (PXPlatform37) and analytics (PXUMeng), and forwards its lifecycle to them.
 */
public class PXMainActivity extends Activity {

    /**
     * Set in onCreate before the helpers are built; CommonUtils reads it, so its screen helpers
     * need onCreate to have run.
     */
    public static PXMainActivity Ins = null;

    /**
     * The three helpers are created in onCreate, and every forwarded callback uses them
     * afterwards, so none of those callbacks may run before it.
     */
    public PXGameMain mPXMain = null;
    public PXPlatform37 mPXPlatform37 = null;
    public PXUMeng mPXUmeng = null;

    /**
     * Shown before the helpers are built, and dismissed only when the game info has loaded.
     */
    private SplashDialog mSplashDialog = null;
    /**
     * Login requests are dropped until the splash is dismissed.
     */
    private boolean mIsShowLogin = false;

    /**
     * what 0: a script message queued by NativeUtil.CallFromJS; what 1: the SDK's init succeeded.
     */
    public Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored.
            switch (msg.what) {
                case 0:
                    // The message's Bundle carries the raw script JSON under the key "json", and
                    // it is handled here on the main thread.
                    NativeUtil.DealFromJS_Handler(msg.getData().getString("json"));
                    break;
                case 1:
                    onSdkInitSuccess();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous instance is kept so it can be put back below if this one is a duplicate.
        PXMainActivity running = Ins;
        Ins = this;
        CommonUtils.FitFullScreen(getWindow());
        showSplash();
        mPXMain = new PXGameMain(this);
        mPXUmeng = new PXUMeng();
        mPXUmeng.onCreate(savedInstanceState);
        // PXPlatform37 comes from getInstance, so a second activity reaches the same object as the
        // first.
        mPXPlatform37 = PXPlatform37.getInstance();
        mPXPlatform37.onCreate(savedInstanceState);
        // A duplicate brought to the front is finished by the SDK's init; the running game stays.
        if (isFinishing() && running != null) {
            // Without this, Ins would point at a finishing activity, and the running game would
            // lose its handle.
            Ins = running;
        }
    }

    private void showSplash() {
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
    }

    /**
     * After SDK init: the analytics channel is set, and the game info is loaded behind the loading
     * dialog. The splash may close once the info has arrived.
     */
    private void onSdkInitSuccess() {
        // Runs on the main thread, reached through myHandler with what 1.
        mPXUmeng.updateChannel();
        // LodinProgress.Ins is replaced on each call, so it refers to the dialog of the latest
        // init.
        LodinProgress.Ins = new LodinProgress(this);
        LodinProgress.Ins.showSplash();
        HttpManager.getInstance().getreqInfo(new IHttpCallback() {
            @Override
            public void SucCallback(JSONObject object) {
                // optJSONObject gives null when phpParams is missing or is not an object, and each
                // string field falls back to an empty string.
                NativeUtil.phpParams = object.optJSONObject("phpParams");
                NativeUtil.urlcdn = object.optString("urlcdn", "");
                NativeUtil.urlindex = object.optString("urlindex", "");
                NativeUtil.sign = object.optString("sign", "");
                // Both dialogs close only on success; on failure they stay up beneath the alert.
                LodinProgress.Ins.setdismiss();
                mSplashDialog.dismissSplash();
            }

            @Override
            public void FailCallback(int retryCount) {
                // A non-cancelable alert whose one button exits the game, so a failed fetch leaves
                // no way to go on in this run.
                AlertDialog.Builder builder = new AlertDialog.Builder(PXMainActivity.this);
                builder.setTitle("网络连接失败");
                builder.setMessage("请检查网络后重新进入游戏");
                builder.setCancelable(false);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExitGame();
                    }
                });
                builder.show();
            }
        });
    }

    public boolean getIsShowLogin() {
        return mIsShowLogin;
    }

    public void setIsShowLogin(boolean isShowLogin) {
        mIsShowLogin = isShowLogin;
    }

    /**
     * Empty while no fetch has succeeded, since NativeUtil.sign may still be null.
     */
    public String getSign() {
        return NativeUtil.sign == null ? "" : NativeUtil.sign;
    }

    public void ExitGame() {
        // Analytics is told first, because killProcess ends the process without waiting for the
        // remaining lifecycle callbacks.
        mPXUmeng.onKillProcess();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The engine loads the game script again; the new script then sends REQ_CONNECT.
     */
    public static void ReloadGame() {
        // Static, so it needs no activity instance; the reload goes through the engine's JS
        // runner.
        ConchJNI.RunJS("window.location.reload()");
    }

    /**
     * ms is the vibration length in milliseconds; nothing happens when no vibrator service is
     * returned.
     */
    public void ShockPhone(int ms) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The game part receives the result first, then the platform SDK; analytics gets no result
        // callbacks.
        mPXMain.onActivityResult(requestCode, resultCode, data);
        mPXPlatform37.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPXMain.onNewIntent(intent);
        mPXPlatform37.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPXMain.onRestart();
        mPXPlatform37.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPXMain.onStart();
        mPXPlatform37.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPXMain.onResume();
        mPXPlatform37.onResume();
        mPXUmeng.onResume();
        // Sets the bridge flag to false here and to true in onPause, so the two calls always come
        // in pairs.
        NativeUtil.setHomeOrStatr(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPXMain.onPause();
        mPXPlatform37.onPause();
        mPXUmeng.onPause();
        NativeUtil.setHomeOrStatr(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPXMain.onStop();
        mPXPlatform37.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the game part and the platform SDK are told; analytics is told through
        // onKillProcess in ExitGame.
        super.onDestroy();
        mPXMain.onDestroy();
        mPXPlatform37.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the platform SDK receives configuration changes.
        mPXPlatform37.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on under the SDK's own method name, onRequestPermissionResult.
        mPXPlatform37.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
