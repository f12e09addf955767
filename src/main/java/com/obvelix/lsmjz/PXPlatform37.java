/*
 * Bridges the game script and the GameUSDK platform SDK. CallFromNative receives JSON requests
 * keyed by "funcid" and starts login, logout, payment, data reporting or exit through the SDK.
 * Each SDK callback builds a JSON reply, which CallToNative stamps with a message id and hands to
 * NativeUtil.CallToJS. All SDK calls use the activity in PXMainActivity.Ins, so onCreate must run
 * after that field is set and before any request arrives. The switch-account listener registered
 * in onCreate sends logout replies without a matching request, and the lifecycle methods at the
 * end only forward Activity events to the SDK.
 */
package com.obvelix.lsmjz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.obvelix.lsmjz.nativee.EnumNativeID;
import com.obvelix.lsmjz.nativee.NativeUtil;

import org.json.JSONObject;

public class PXPlatform37 {

    /**
     * Lazily created shared instance. The constructor is public and does not store itself here, so
     * only an instance made through getInstance ends up in this field.
     */
    public static PXPlatform37 Ins;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each creating one.
     */
    public static PXPlatform37 getInstance() {
        if (Ins == null) {
            synchronized (PXPlatform37.class) {
                if (Ins == null) {
                    Ins = new PXPlatform37();
                }
            }
        }
        return Ins;
    }

    public PXPlatform37() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // FLAG_DEBUGGABLE is set when the app is built debuggable, so this one flag turns the
        // SDK's debug mode, sandbox mode and verbose logging on or off together.
        boolean debuggable = (PXMainActivity.Ins.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        GameUSDKCheckList.isDebug = debuggable;
        GameUSDKCheckList.isSandbox = debuggable;
        LoggerU.setDebug(debuggable);
        LoggerU.setDebugLevel(Log.DEBUG);

        // The switch-account listener is registered before the SDK's onCreate and init run. On
        // success it sends the same REC_LOGOUT_SUC reply as an explicit logout, so the script
        // cannot tell the two apart.
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                //返回到游戏的登录界面
                Log.d("LayaBox", "切换账号成功，回到游戏登录场景页，以便用户重新发起登录");
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("funcid", REC_LOGOUT_SUC);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
            }

            @Override
            public void logoutFail(int errorCode, String message) {
                Log.e("GameUSDK", "logoutFail,code=" + errorCode + "msg:" + message);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("code", errorCode);
                    ret.put("errMsg", message);
                    ret.put("funcid", REC_LOGOUT_FAIL);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
            }
        });
        GameUSDK.getInstance().onCreate(PXMainActivity.Ins, savedInstanceState);
        // Init reports back asynchronously. Success only signals the activity's handler, while
        // failure shows a dialog whose only button exits the game.
        GameUSDK.getInstance().init(PXMainActivity.Ins, new GameUInitListener() {
            @Override
            public void initSuccess() {
                Log.d("LayaBox", "初始化成功");
                PXMainActivity.Ins.myHandler.sendEmptyMessage(1);
            }

            @Override
            public void initFail(int code, String msg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PXMainActivity.Ins);
                builder.setTitle("初始化失败");
                builder.setMessage("请联系开发商");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PXMainActivity.Ins.ExitGame();
                    }
                });
                builder.show();
                Log.d("LayaBox", "初始化失败，code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * Copies each field one to one into a GameUGameData. dataType must already be in the SDK's
     * code range, and onReportData converts it before calling.
     */
    private GameUGameData initGameData(int dataType,
                                       String zoneId, String zoneName, String roleId, String roleName, String partyName, String vipLevel,
                                       int balance, int roleLevel, String roleCTime, String roleLevelMTime) {
        GameUGameData data = new GameUGameData();
        data.setDataType(dataType);
        data.setZoneId(zoneId);
        data.setZoneName(zoneName);
        data.setRoleId(roleId);
        data.setRoleName(roleName);
        data.setPartyName(partyName);
        data.setVipLevel(vipLevel);
        data.setBalance(balance);
        data.setRoleLevel(roleLevel);
        data.setRoleCTime(roleCTime);
        data.setRoleLevelMTime(roleLevelMTime);
        return data;
    }

    /**
     * Request codes (REQ_) arrive from the script in "funcid", and reply codes (REC_) go back
     * under the same key. Each feature has its own block of numbers (login 1-3, logout 10-12, pay
     * 30-32, report 40, quit 50), so no reply code equals a request code.
     */
    public final int REQ_LOGIN       = 1;
    public final int REC_LOGIN_SUC   = 2;
    public final int REC_LOGIN_FAIL  = 3;

    public final int REQ_LOGOUT      = 10;
    public final int REC_LOGOUT_SUC  = 11;
    public final int REC_LOGOUT_FAIL = 12;

    public final int REQ_PAY         = 30;
    public final int REC_PAY_SUC     = 31;
    public final int REC_PAY_FAIL    = 32;

    public final int REQ_REPORT      = 40;

    public final int REQ_QUIT        = 50;

    /**
     * A missing or non-integer funcid throws and is swallowed, as is any error inside a handler,
     * so the request is dropped with no reply. Unknown codes fall through every branch and are
     * ignored.
     */
    public void CallFromNative(JSONObject jobj) {
        try {
            int wFuncid = jobj.getInt("funcid");
            if (wFuncid == REQ_QUIT) {
                onQuitGame();
            } else if (wFuncid == REQ_LOGIN) {
                // Login starts only while the activity reports the login screen as showing.
                // Otherwise the request is dropped, and the script gets neither REC_LOGIN_SUC nor
                // REC_LOGIN_FAIL.
                if (PXMainActivity.Ins.getIsShowLogin()) {
                    onLogin();
                }
            } else if (wFuncid == REQ_LOGOUT) {
                onLogout();
            } else if (wFuncid == REQ_PAY) {
                onPay(jobj);
            } else if (wFuncid == REQ_REPORT) {
                onReportData(jobj);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Adds "msgid" to the caller's own object rather than a copy, so the receiver can route the
     * reply to this platform handler. Serialization or bridge failures are swallowed, and the
     * reply is lost.
     */
    public void CallToNative(JSONObject jobj) {
        try {
            jobj.put("msgid", EnumNativeID.REC_PLATFORM);
            NativeUtil.CallToJS(jobj.toString());
        } catch(Exception ex) {
        }
    }

    /**
     * Only exitSuccess is overridden, so the game closes only when the SDK reports the exit as
     * confirmed.
     */
    private void onQuitGame() {
        GameUSDK.getInstance().exit(PXMainActivity.Ins, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                PXMainActivity.Ins.ExitGame();
            }
        });
    }

    /**
     * Public, unlike the other request handlers, so a direct call skips the getIsShowLogin check
     * made in CallFromNative.
     */
    public void onLogin() {
        GameUSDK.getInstance().login(PXMainActivity.Ins, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser gameUser) {
                Log.d("LayaBox", "登入成功");
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("puid", gameUser.getPuid());
                    ret.put("uid", gameUser.getUid());
                    ret.put("uname", gameUser.getUname());
                    ret.put("token", gameUser.getToken());
                    ret.put("funcid", REC_LOGIN_SUC);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
            }

            @Override
            public void loginFail(int code, String message) {
                Log.d("LayaBox", "登录失败：\n" + message);
                try {
                    JSONObject ret = new JSONObject();
                    // Failure replies use the keys "code" and "errMsg", the same shape as the
                    // logout failure replies.
                    ret.put("code", code);
                    ret.put("errMsg", message);
                    ret.put("funcid", REC_LOGIN_FAIL);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Explicit logout. Its replies have exactly the same shape as those from the switch-account
     * listener in onCreate.
     */
    private void onLogout() {
        GameUSDK.getInstance().logout(PXMainActivity.Ins, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                //返回到游戏的登录界面
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("funcid", REC_LOGOUT_SUC);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
                Log.d("LayaBox", "切换账号成功，回到游戏登录场景页，以便用户重新发起登录");
            }

            @Override
            public void logoutFail(int errorCode, String message) {
                Log.e("GameUSDK", "logoutFail,code=" + errorCode + "msg:" + message);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("code", errorCode);
                    ret.put("errMsg", message);
                    ret.put("funcid", REC_LOGOUT_FAIL);
                    CallToNative(ret);
                } catch (Exception ex) {
                }
            }
        });
    }

    private void onReportData(JSONObject jObj) {
        try {
            // Values outside 0-5 pass through unchanged. For example, 3 becomes 1003, but 7 stays
            // 7 and 1002 stays 1002, so a script that already sends SDK codes still works.
            int nDataType = jObj.getInt("dataType");
            // map the game's data type (0-5) to the SDK's data type codes (1000-1005)
            switch (nDataType) {
                case 0:
                    nDataType = 1000;
                    break;
                case 1:
                    nDataType = 1001;
                    break;
                case 2:
                    nDataType = 1002;
                    break;
                case 3:
                    nDataType = 1003;
                    break;
                case 4:
                    nDataType = 1004;
                    break;
                case 5:
                    nDataType = 1005;
                    break;
            }
            // All ten fields are required. A missing key or an unconvertible number throws, skips
            // reportData and only logs an error, with no reply to the script. The JSON keys "vip",
            // "level" and "roleCreateTime" feed vipLevel, roleLevel and roleCTime.
            String zoneId = jObj.getString("zoneId");
            String zoneName = jObj.getString("zoneName");
            String roleId = jObj.getString("roleId");
            String roleName = jObj.getString("roleName");
            String partyName = jObj.getString("partyName");
            String vipLevel = jObj.getString("vip");
            int balance = jObj.getInt("balance");
            int roleLevel = jObj.getInt("level");
            String roleCTime = jObj.getString("roleCreateTime");
            String roleLevelMTime = jObj.getString("roleLevelMTime");
            GameUGameData data = initGameData(nDataType, zoneId, zoneName, roleId, roleName, partyName, vipLevel,
                    balance, roleLevel, roleCTime, roleLevelMTime);

            // reportData sends no reply to the script. The success log only means the call
            // returned without throwing.
            GameUSDK.getInstance().reportData(data);
            Log.d("LayaBox", "上报成功：" + data.toString());
        } catch (Exception ex) {
            Log.d("LayaBox", "上报出错");
        }
    }

    private void onPay(JSONObject jObj) {
        try {
            // If any of the thirteen keys is missing, the exception is caught below before pay is
            // called, and the script gets only a log line, never REC_PAY_FAIL.
            String cp_oid = jObj.getString("cp_oid");
            // The amount is narrowed from double to float, so a value such as 0.1 is passed as the
            // nearest float, 0.100000001.
            float money = (float)jObj.getDouble("money");
            String productId = jObj.getString("productId");
            String productName = jObj.getString("productName");
            int radio = jObj.getInt("radio");
            int serverId = jObj.getInt("serverId");
            String serverName = jObj.getString("serverName");
            String roleId = jObj.getString("roleId");
            String roleName = jObj.getString("roleName");
            String orderTime = jObj.getString("orderTime");
            String sign = jObj.getString("sign");
            String ext = jObj.getString("ext");
            int gameCoin = jObj.getInt("gameCoin");

            GameUOrder order = new GameUOrder();
            order.setCpOrderId(cp_oid);
            order.setProductId(productId);
            order.setProductName(productName);
            order.setRealPayMoney(money);
            order.setRadio(radio);  //游戏中的货币兑换人民币的比例
            order.setServerId(serverId);
            order.setServerName(serverName);
            order.setRoleId(roleId);
            order.setRoleName(roleName);
            order.setOrderTime(orderTime);  //下单时间
            order.setSign(sign);    //用于校验参数的正确性
            order.setExt(ext);
            order.setGameCoin(gameCoin);
            GameUSDK.getInstance().pay(PXMainActivity.Ins, order, new GameUPayListener() {
                @Override
                public void paySuccess() {
                    Log.d("LayaBox", "支付成功");
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("funcid", REC_PAY_SUC);
                        CallToNative(ret);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void payFail(int code, String msg) {
                    Log.d("LayaBox", "支付失败，msg:" + msg);
                    try {
                        // This failure reply puts the message under "msg", not under "errMsg" as
                        // the login and logout failures do.
                        JSONObject ret = new JSONObject();
                        ret.put("funcid", REC_PAY_FAIL);
                        ret.put("code", code);
                        ret.put("msg", msg);
                        CallToNative(ret);
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
            Log.d("LayaBox", "支付报错");
        }
    }

    /**
     * Each lifecycle method forwards one Activity event to the SDK and should be called from the
     * matching Activity callback. None of them reads or changes this class's own state.
     */
    protected void onStart() {
        GameUSDK.getInstance().onStart();
    }

    public void onRestart() {
        GameUSDK.getInstance().onRestart();
    }

    protected void onResume() {
        GameUSDK.getInstance().onResume();
    }

    protected void onPause() {
        GameUSDK.getInstance().onPause();
    }

    protected void onStop() {
        GameUSDK.getInstance().onStop();
    }

    protected void onDestroy() {
        GameUSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GameUSDK.getInstance().onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        GameUSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
