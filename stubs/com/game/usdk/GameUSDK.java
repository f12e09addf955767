// Stand-in for GameUSDK, the sign-in and billing SDK (not rebuilt): it reads its settings from the
// manifest's meta-data and routes every call through its one channel, UCPlatformSDK.
package com.game.usdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.UCPlatformSDK;

public class GameUSDK {
    private static GameUSDK instance;

    private Platform platform;
    private GameUSwitchAccountListener switchAccountListener;
    private Bundle settings = new Bundle();

    public static synchronized GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                settings = meta;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (platform == null) {
            platform = new UCPlatformSDK(activity);
        }
        platform.setSwitchAccountListener(switchAccountListener);
        platform.onCreate(savedInstanceState);
    }

    public void init(Activity activity, GameUInitListener listener) {
        platform.init(activity, listener);
    }

    public void login(Activity activity, GameULoginListener listener) {
        platform.login(activity, listener);
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        platform.logout(activity, listener);
    }

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        platform.pay(activity, order, listener);
    }

    public void reportData(GameUGameData data) {
        platform.reportData(data);
    }

    public void exit(Activity activity, GameUExitListener listener) {
        platform.exit(activity, listener);
    }

    public GameUParams getParams() {
        return settings.containsKey("APP_ID") ? new GameUParams(settings) : null;
    }

    public String getPlatformId() {
        return String.valueOf(settings.get("PLATFORM_ID"));
    }

    public String getChildGameId() {
        return String.valueOf(settings.get("CHILD_GAME_ID"));
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
