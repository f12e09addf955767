// Stand-in for GameUSDK's channel base class (the sign-in and billing SDK is not rebuilt): it routes
// the calls to the channel (UCPlatformSDK) and plays its sign-in and order servers plainly.
package com.game.usdk.platform;

import android.content.Context;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;

import org.json.JSONObject;

import java.util.UUID;

public abstract class Platform {
    protected Context platformContext;
    protected GameUSwitchAccountListener switchAccountListener;
    protected String verifyTokenExtdata;
    protected String payExtData;

    /**
     * platformContext stays null until the channel's login keeps the activity.
     */
    public Platform(Context context) {
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void init(Context context, GameUInitListener listener) {
        initPlatform(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        loginPlatform(context, listener);
    }

    /**
     * The order server stand-in: a new order id, and no channel pay data.
     */
    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        payPlatform(context, order, UUID.randomUUID().toString().replace("-", ""), "{\"pay_data\":{}}", listener);
    }

    protected abstract void initPlatform(Context context, GameUInitListener listener);

    protected abstract void loginPlatform(Context context, GameULoginListener listener);

    protected abstract void payPlatform(Context context, GameUOrder order, String moid, String paramJson, GameUPayListener listener);

    /**
     * The sign-in server stand-in: it accepts the channel's token and names the user after it.
     */
    protected void loginVerifyToken(Context context, GameUPlatformUser user, GameULoginListener listener) {
        try {
            String uid = String.valueOf(user.getPtoken().hashCode() & 0x7fffffff);
            JSONObject resp = new JSONObject();
            resp.put("puid", "uc" + uid);
            resp.put("uid", uid);
            resp.put("uname", "uc_" + uid);
            resp.put("token", user.getPtoken());
            resp.put("ext", new JSONObject().put("puid", "uc" + uid).toString());
            loginSuccess(resp.toString(), listener);
        } catch (Exception e) {
            listener.loginFail(-1, e.toString());
        }
    }

    protected void loginSuccess(String respData, GameULoginListener listener) {
        try {
            JSONObject resp = new JSONObject(respData);
            verifyTokenExtdata = resp.optString("ext");
            listener.loginSuccess(new GameUser(resp.optString("puid"), resp.optString("uid"),
                    resp.optString("uname"), resp.optString("token")));
        } catch (Exception e) {
            listener.loginFail(-1, e.toString());
        }
    }

    public void logout(Context context, GameULogoutListener listener) {
    }

    public void reportData(GameUGameData gameData) {
    }

    public void exit(Context context, GameUExitListener listener) {
    }

    public void onDestroy() {
    }
}
