/*
 * Connects the game's Platform layer to the UC game SDK. Calls for init, login, pay, logout, role
 * reporting and exit go to a shared UCGameSdk instance, mostly on the UI thread. Results come back
 * later through an SDKEventReceiver whose subscribed methods pass them to listeners held in static
 * fields. initPlatform must run first, because it builds and registers the receiver and starts SDK
 * init. A login requested before init succeeds only stores its context and listener, and the
 * init-success handler replays it. After token verification, loginSuccess pulls a puid out of
 * verifyTokenExtdata, which payPlatform then sends as accountId.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUParams;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * UCSDK 登入
 * 
 */
public class UCPlatformSDK extends Platform {

    /**
     * Static flag set by the init success and failure handlers; loginPlatform calls ucSdk.login
     * only while it is true.
     */
    public static boolean isUcInitSuccess = false;

    /**
     * Set to true only when initPlatform sees the brought-to-front flag and finishes the activity;
     * nothing here resets it.
     */
    public boolean mRepeatCreate = false;

    private String ucAccountID;

    /**
     * Assigned only in initPlatform once params are present; logout, reportData, payPlatform, exit
     * and onDestroy all call it.
     */
    private static UCGameSdk ucSdk;

    /**
     * Each listener field is static and replaced on every call that takes one, and the receiver's
     * handlers read whichever value is current.
     */
    private static GameULoginListener loginListener;

    private static GameUInitListener initListener;

    private static GameUPayListener payListener;

    private static GameUExitListener exitListener;

    /**
     * Filled by loginSuccess; payPlatform sends it as accountId through puid + "", so before any
     * login it is sent as the text "null".
     */
    private static String puid;

    /**
     * Rebuilt on each initPlatform call; onDestroy unregisters whichever receiver was built last.
     */
    private static SDKEventReceiver eventReceiver;

    /**
     * The last report that passed the type filter, compared by reference, so passing the same
     * object again is skipped but an equal new object is not.
     */
    private static GameUGameData gameData = null;

    /* 拉起游戏时传入的 pullup 信息 */
    private String pullupInfo;

    /**
     * Fixed at construction from the FLAG_DEBUGGABLE bit of the application info, then copied into
     * GameUSDKCheckList.isDebug in onCreate.
     */
    private final boolean debuggable;

    public UCPlatformSDK(Context context) {
        super(context);
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("GameUSDK", "[UC] onCreate");
        // Debug mode only in a debuggable build.
        GameUSDKCheckList.isDebug = debuggable;
    }

    private void writeLog(String log) {
        LoggerU.i("[uc] log: " + log);
    }

    /**
     * Stores the listener and builds the receiver before any early return, so the handlers exist
     * even when this activity finishes itself or params are missing.
     */
    @Override
    protected void initPlatform(Context context, final GameUInitListener listener) {

        writeLog("[UCPlatformSDK] init");
        initListener = listener;
        initEventReceiver();

        // The pullup info is read from the launch intent before the brought-to-front check, so it
        // is logged even for an instance that is about to finish.
        Intent intent = ((Activity) context).getIntent( );
        pullupInfo = getPullupInfo( intent );
        writeLog("[UCPlatformSDK] init pullupInfo:" + pullupInfo);

        // When the activity was brought to the front, this instance is finished, mRepeatCreate
        // records it, and SDK init is left to the first one.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("GameUSDK", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            ((Activity) context).finish();
            return;
        }

        GameUParams params = GameUSDK.getInstance().getParams();
        // With no params configured, init fails at once with code -1 and the UC SDK is never
        // created or given a receiver.
        if (params == null) {
            Log.e("GameUSDK", "未配置appid/appkey，请检查");
            listener.initFail(-1, "未配置appid/appkey，请检查");
        } else {
            final int gameId = params.getInt("APP_ID");
            // island 1 selects landscape; any other value, including an absent one, selects
            // portrait.
            int island = params.getInt("island");
            writeLog("ucsdk, gameId:" + gameId);


            ucSdk = UCGameSdk.defaultSdk( );
            // The receiver is registered before initSdk runs, so the init result events reach the
            // handlers below.
            ucSdk.registerSDKEventReceiver(eventReceiver);

            final ParamInfo gpi = new ParamInfo( );

            gpi.setGameId(gameId);
            gpi.setEnableUserChange(true);

            // 用于设置启动横竖屏
            gpi.setOrientation( island == 1 ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

            final SDKParams sdkParams = new SDKParams( );
            sdkParams.put("gameParams", gpi);

            // pullup_info may be null when the intent has neither a data string nor a "data"
            // extra.
            sdkParams.put("pullup_info", pullupInfo);

            // 在主线程中调用初始化
            ((Activity) context).runOnUiThread(new Runnable( ) {
                @Override
                public void run() {
                    try {
                        // If initSdk throws, the exception is only printed, and the init listener
                        // can then hear back only through the receiver events.
                        ucSdk.initSdk((Activity) context, sdkParams);
                    } catch (Exception e) {
                        e.printStackTrace( );
                    }
                }
            });
        }

    }

    /**
     * Prefers the intent's data URI string and falls back to the "data" string extra when that is
     * null or empty; a null intent gives null.
     */
    private String getPullupInfo(Intent intent) {
        String pullupInfo = null;
        if( intent != null ) {
            pullupInfo = intent.getDataString();
            if( TextUtils.isEmpty( pullupInfo )) {
                pullupInfo = intent.getStringExtra( "data" );
            }
        }
        return pullupInfo;
    }

    private void initEventReceiver() {

        eventReceiver = new SDKEventReceiver( ) {
            // Event 1 marks init as done and notifies the init listener. If loginPlatform was
            // already called, it replays that login, because the earlier call skipped ucSdk.login
            // while the flag was false.
            @Subscribe(event = 1)
            private void onInitSucc() {
                isUcInitSuccess = true;
                if (initListener != null) {
                    writeLog("uctest:init finish");
                    initListener.initSuccess( );
                }

                if (platformContext != null && loginListener != null) {
                    writeLog("uctest:login again");
                    loginPlatform(platformContext, loginListener);
                }
            }

            @Subscribe(event = 2)
            private void onInitFailed(String msg) {
                // Event 2 clears the flag and passes the SDK message to initFail with code -1.
                isUcInitSuccess = false;
                if (initListener != null) {
                    initListener.initFail(-1, msg);
                }
            }

            // Event 4 wraps the sid as the user's ptoken and verifies it on the UI thread. Three
            // seconds later it runs isTopActivity to bring the game back in front if the proxy
            // page still covers it.
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                writeLog("onLoginSucc sid:" + sid + ",loginListener:" + String.valueOf(loginListener));
                if (loginListener != null) {
                    final GameUPlatformUser user = new GameUPlatformUser(platformContext);
                    user.setPtoken(sid);
                    ((Activity) platformContext).runOnUiThread(new Runnable( ) {
                        @Override
                        public void run() {
                            loginVerifyToken(platformContext, user, loginListener);
                            new Handler(Looper.getMainLooper( )).postDelayed(new Runnable( ) {
                                @Override
                                public void run() {
                                    isTopActivity( );
                                }
                            }, 3000);
                        }
                    });
                }
            }

            // Event 5 reports the failure with the SDK message appended, then retries login after
            // 500 ms with the same context and listener, so each later failure starts another
            // retry.
            @Subscribe(event = 5)
            private void onLoginFail(String msg) {
                writeLog("uc onLoginFail desc:" + msg);
                loginListener.loginFail(-1, "登录失败：" + msg);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginPlatform(platformContext, loginListener);
                    }
                }, 500);
            }

            // Events 13 and 14 are forwarded only when a switchAccountListener is set; otherwise
            // they are dropped.
            @Subscribe(event = 13)
            private void onLogoutSucc() {

                if (switchAccountListener != null) {
                    switchAccountListener.logoutSuccess( );
                }
            }

            @Subscribe(event = 14)
            private void onLogoutFail() {
                if (switchAccountListener != null) {
                    switchAccountListener.logoutFail(-1, "注销失败");
                }
            }

            // Events 8 and 7 only log the order's id, amount and pay way, and no listener is told.
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId( ));
                    String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount( ));
                    String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay( ));
                    String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName( ));
                    writeLog("onPayUserExit, \n" + (orderId + orderAmount + payWay + payWayName));
                }
            }

            // Event 15 completes the exit flow started by exit().
            @Subscribe(event = 15)
            private void onExitSucc() {
                exitListener.exitSuccess( );
            }

            // 当用户选择不退出时，回调将在此进行。
            @Subscribe(event = 16)
            private void onExitCanceled() {
            }

            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo orderInfo) {
                if (orderInfo != null) {
                    String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId( ));
                    String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount( ));
                    String payWay = String.format("'payWay':'%s'", orderInfo.getPayWay( ));
                    String payWayName = String.format("'payWayName':'%s'", orderInfo.getPayWayName( ));
                    writeLog("onCreateOrderSucc, \n" + (orderId + orderAmount + payWay + payWayName));
                }
            }
        };
    }

    /**
     * The context and listener are stored before the UI-thread post, so the init-success handler
     * can replay this login later.
     */
    @Override
    protected void loginPlatform(Context context, GameULoginListener listener) {
        platformContext = context;
        loginListener = listener;
        writeLog("uctest:start login");
        ((Activity) context).runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                try {
                    if (isUcInitSuccess) {
                        ucSdk.login((Activity) context, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            }
        });
    }

    /**
     * After the base handling, this schedules the same 3-second foreground check and derives
     * payExtData from verifyTokenExtdata.
     */
    @Override
    protected void loginSuccess(String respData, GameULoginListener loginListener) {
        super.loginSuccess(respData, loginListener);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isTopActivity();
            }
        }, 3000);
        try {
            if (TextUtils.isEmpty(verifyTokenExtdata)) {
                writeLog("verifyTokenExtdata is NULL!");
            } else {

                // A missing puid key gives "" from optString. For example, {"puid":"42"} gives
                // payExtData {"puid":"42"}, and invalid JSON is caught by the outer catch, leaving
                // puid and payExtData unchanged.
                JSONObject jsonObject = new JSONObject(verifyTokenExtdata);

                puid = jsonObject.optString("puid");

                writeLog("uc loginSuccess ! puid:" + puid);

                try {
                    JSONObject payExtDataObj = new JSONObject();
                    payExtDataObj.put("puid" , puid);
                    payExtData = payExtDataObj.toString();

                    writeLog("uc set payExtData:" + payExtData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void payPlatform(final Context context, GameUOrder order, String moid, String paramJson, GameUPayListener listener) {
        payListener = listener;
        writeLog("UCPlatformSDK " + "开始uc支付");

        // These defaults hold whenever pay_data is absent or invalid; the call to the SDK still
        // goes ahead with them.
        String sign = "";
        String notify_url = "";
        String callbackInfo = moid;
        String cpOrderId = moid;
        int money = (int) order.getRealPayMoney();

        try {
            // Values in pay_data take priority. amount falls back to the order's real pay money
            // cast to int, which truncates (e.g. 6.9 becomes 6). callbackInfo and cpOrderId fall
            // back to moid, also when paramJson is malformed or lacks pay_data; notifyUrl and
            // sign then stay "".
            JSONObject orderJsonObj = new JSONObject(paramJson).optJSONObject("pay_data");
            money = orderJsonObj.optInt("amount", (int) order.getRealPayMoney());
            notify_url = orderJsonObj.optString("notifyUrl", "");
            callbackInfo = orderJsonObj.optString("callbackInfo", moid);
            cpOrderId = orderJsonObj.optString("cpOrderId", moid);
            sign = orderJsonObj.optString("sign", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        writeLog("star pay, money:" + money + ",moid:" + moid + ",sign:" + sign);

        try {

            final SDKParams params = new SDKParams();

            // Every value is sent as a string, and signType is always "MD5" whatever algorithm
            // produced sign.
            params.put("callbackInfo", callbackInfo + "");
            params.put("notifyUrl", notify_url);
            params.put("amount", money + "");
            params.put("cpOrderId", cpOrderId + "");
            params.put("accountId", puid + "");
            params.put("signType", "MD5");
            params.put("sign", sign);

            writeLog("uc SDKParams:" + params.toString());

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ucSdk.pay((Activity) context, params);
                    } catch (Exception e) {
                        e.printStackTrace( );
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logout(final Context context, GameULogoutListener listener) {
        // The base logout runs first. The UC result arrives later as event 13 or 14, and only the
        // two SDK exceptions are caught here.
        super.logout(context, listener);
        try {
            ucSdk.logout((Activity) context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace( );
        } catch (AliNotInitException e) {
            e.printStackTrace( );
        }
    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        writeLog("uc start reportData");

        // Only data types 1002, 1003 and 1004 are forwarded; any other type returns before the
        // duplicate check.
        if (gameData.getDataType() != 1003
                && gameData.getDataType() != 1002
                && gameData.getDataType() != 1004) {
            writeLog("data type :" + gameData.getDataType() + ",ignore!");
            return;
        }

        if (gameData == UCPlatformSDK.gameData) {
            writeLog("gameData is unchanged!, ignore!");
            return;
        }

        // The object is remembered before its fields are checked, so a report rejected below is
        // also skipped if the same object is passed again.
        UCPlatformSDK.gameData = gameData;

        try {

            String roleName = gameData.getRoleName();
            if (TextUtils.isEmpty(roleName)) {
                writeLog("roleName is NULL, ignore!");
                return;
            }

            String cTime = gameData.getRoleCTime( );
            // The creation time must have at least 10 characters. A longer value keeps its first
            // 10, so "1234567890123" becomes "1234567890".
            if (TextUtils.isEmpty(cTime) || cTime.length( ) < 10) {
                writeLog("cTime is null or format is bad !, ignore!");
                return;
            }
            // 只保留秒级时间戳
            if( cTime.length() > 10 ){
                cTime = cTime.substring(0, 10);
            }

            //参数android.app.Activity context, SDKParams params
            final SDKParams params = new SDKParams( );
            params.put("roleId", gameData.getRoleId());
            params.put("roleName", roleName);
            // The level goes through string concatenation and Long.parseLong; non-numeric text
            // throws NumberFormatException, which the last catch handles, and nothing is
            // submitted.
            params.put("roleLevel", Long.parseLong(gameData.getRoleLevel()+""));
            params.put("zoneId", gameData.getZoneId());
            params.put("zoneName", gameData.getZoneName());
            params.put("roleCTime", Long.parseLong(cTime));
            writeLog("uc reportData, params:" + params.toString());

            // Uses platformContext, which loginPlatform sets, instead of a context argument.
            ucSdk.submitRoleData((Activity) platformContext, params);
        } catch (AliNotInitException e) {
            // 忽略
            e.printStackTrace( );
        } catch (AliLackActivityException e) {
            // 忽略
            e.printStackTrace( );
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

    @Override
    public void exit(Context context, GameUExitListener listener) {
        super.exit(context, listener);

        // Event 15 later calls exitSuccess on this listener; event 16 has an empty handler, so
        // cancelling leaves the game running.
        exitListener = listener;

        ((Activity) context).runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                try {
                    ucSdk.exit((Activity) context, null);
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            }
        });
    }

    // 若 UC 的代理页面仍在最上层，则把游戏页面重新带到前台
    private boolean isTopActivity() {
        boolean isTop = false;
        // getRunningTasks(1) yields the foreground task, and its top activity's class name is
        // tested for the UC proxy activity.
        ActivityManager am = (ActivityManager) platformContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        writeLog("isTopActivity = " + cn.getClassName( ));
        if (cn.getClassName().contains("cn.gundam.sdk.shell.activity.ProxyActivity")) {
            try {
                writeLog("isTopActivity = " + ((Activity) platformContext).getLocalClassName( ));
                // Starts the game activity's own class with FLAG_ACTIVITY_CLEAR_TOP, which brings
                // it forward and finishes any activities above it in the task.
                Intent i = new Intent(platformContext, platformContext.getClass( ));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                platformContext.startActivity(i);
            } catch (ActivityNotFoundException ane) {
                Log.d("ShowButtons(normal)", "Hide");
            }
        }
        return isTop;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initPlatform, so its handlers stop getting SDK
        // events.
        ucSdk.unregisterSDKEventReceiver(eventReceiver);
    }
}
