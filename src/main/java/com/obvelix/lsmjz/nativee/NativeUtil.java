/*
 * Links the LayaAir game script and the Android activity. The script calls CallFromJS, which puts
 * the JSON string in a Message and posts it to PXMainActivity's handler. DealFromJS_Handler
 * decodes such a string and dispatches on its "msgid". Replies go out through CallToJS, which
 * drops everything until a REQ_CONNECT sets isConnected; a REQ_RELOAD clears it again, so a
 * reloaded script must reconnect before it hears anything. The static fields hold the values that
 * the connect reply reports.
 */
package com.obvelix.lsmjz.nativee;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.game.usdk.GameUSDK;
import com.obvelix.lsmjz.BuildConfig;
import com.obvelix.lsmjz.PXMainActivity;
import com.obvelix.lsmjz.utils.CommonUtils;
import com.obvelix.lsmjz.utils.GetDeviceId;
import com.obvelix.lsmjz.utils.JSONUtil;
import com.obvelix.lsmjz.utils.RomUtils;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class NativeUtil
{
    /**
     * Sent as "urlcdn" in the connect reply. This class reads it but never assigns it.
     */
    public static String urlcdn = "";
    public static String urlindex = "";
    /**
     * Stays null until a reload request sets it. A null value makes JSONObject.put drop the key,
     * so the first connect reply has no "reloadparam".
     */
    public static String reload_param;
    public static String sign;

    /**
     * Gate for CallToJS. ReqConnect sets it and a reload request clears it.
     */
    public static Boolean isConnected = false;
    /**
     * Sent as "params". While it is null the key is left out of the reply.
     */
    public static JSONObject phpParams;

    public static void CallFromJSRet(String data) {
        // The incoming data is ignored, and the callback always carries the fixed value "ret".
        ExportJavaFunction.CallBackToJS(NativeUtil.class, "CallFromJSRet", "ret");
    }

    public static void CallFromJS(String data) {
        DealFromJS(data);
    }

    public static void CallToJS(String data) {
        if (!isConnected) {
            return;
        }
        // 转义反斜杠和单引号，保证数据在js单引号字符串中原样传递
        String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        ConchJNI.RunJS("NativeUtil.CallFromPlatform('" + escaped + "')");
    }

    private static void DealFromJS(String data)//消息通过myHandler转发处理
    {
        // 1. 构造message
        Bundle bundle = new Bundle();
        // The payload is stored under the key "json" and the message is posted with what = 0.
        bundle.putString("json", data);

        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 0;

        // 2. 通过handler 发送消息
        PXMainActivity.Ins.myHandler.sendMessage(msg);
    }

    /**
     * Unparseable data and unknown ids are ignored. An exception from a missing field, such as no
     * "text" in a copy request, is logged, and the script gets no reply.
     */
    public static void DealFromJS_Handler(String data) {
        JSONObject json = JSONUtil.decode(data);
        if (null == json) {
            return;
        }

        try {
            int msgid = json.getInt("msgid");
            switch (msgid) {
                case (EnumNativeID.REQ_CONNECT):
                    ReqConnect();
                    break;
                case (EnumNativeID.REQ_BATERRY):
                    // The battery reply is built and sent by ctrlBattery, not here.
                    PXMainActivity.Ins.mPXMain.ctrlBattery.SendToJS();
                    break;

                case (EnumNativeID.REQ_COPYCLIPBOARD):
                    // If no clipboard service is returned, nothing is copied and no error is
                    // raised.
                    ClipboardManager clipboard = (ClipboardManager) PXMainActivity.Ins.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        String copy = json.getString("text");
                        ClipData clipData = ClipData.newPlainText("text", copy);
                        clipboard.setPrimaryClip(clipData);
                    }
                    break;
                case (EnumNativeID.REQ_EXIT):
                    PXMainActivity.Ins.ExitGame();
                    break;
                case (EnumNativeID.REQ_RELOAD):
                    // The parameter is saved before the reload so that the next connect reply
                    // returns it as "reloadparam". Clearing isConnected silences CallToJS until
                    // the reloaded script sends REQ_CONNECT.
                    reload_param = json.getString("param");
                    isConnected = false;
                    PXMainActivity.ReloadGame();
                    break;
                case (EnumNativeID.REQ_SHOCK):
                    PXMainActivity.Ins.ShockPhone(json.getInt("value"));
                    break;
                case (EnumNativeID.REQ_PLATFORM):
                    PXMainActivity.Ins.mPXPlatform37.CallFromNative(json);
                    break;
                case (EnumNativeID.REQ_UMENG):
                    PXMainActivity.Ins.mPXUmeng.CallFromNative(json);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void ReqConnect() {
        // This is set before the reply is built so that the CallToJS at the end is not dropped. If
        // building the reply throws, the flag stays true but the script gets no reply.
        isConnected = true;
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("msgid", EnumNativeID.REC_CONNECT);
            retJson.put("versionname", BuildConfig.VERSION_NAME);
            retJson.put("versioncode", BuildConfig.VERSION_CODE);
            retJson.put("params", phpParams);

            // cdn资源地址
            retJson.put("urlcdn", urlcdn);

            retJson.put("gamename", BuildConfig.GAMENAME);
            //重新加载时的参数
            retJson.put("reloadparam", reload_param);
            retJson.put("platform", "37");
            retJson.put("channel", GameUSDK.getInstance().getPlatformId());
            retJson.put("notch", CommonUtils.hasNotch(PXMainActivity.Ins));
            retJson.put("huawei", RomUtils.isHuawei());
            retJson.put("xiaomi", RomUtils.isXiaomi());

            // An empty sign is reported as "v_1". getSign is called twice, and a null result
            // throws, which ends in the silent return below.
            String strSign = PXMainActivity.Ins.getSign().isEmpty() ? "v_1" : PXMainActivity.Ins.getSign();
            retJson.put("sign", strSign);

            String deviceid = GetDeviceId.getDeviceId(PXMainActivity.Ins);
            retJson.put("deviceid", deviceid);
            // "notchh" is only present when a notch is detected, so the script must treat a
            // missing key as no notch.
            if (CommonUtils.hasNotch(PXMainActivity.Ins))
                retJson.put("notchh", CommonUtils.GetNotchSize());
            retJson.put("screensize", CommonUtils.getScreenPixels());
            CallToJS(retJson.toString());

        } catch (Exception e) {
            return;
        }
    }

    //录像接口
    public static void setClossVideo() {
        // Tells the script that video recording closed. Like every send, it is dropped while
        // isConnected is false.
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("msgid", EnumNativeID.REC_VIDEO);
            CallToJS(retJson.toString());

        } catch (Exception e) {
            return;
        }
    }

    //进入后台或回到前台
    public static void setHomeOrStatr(Boolean enterBackground) {
        // A null enterBackground throws while it is unboxed; the catch then returns and nothing is
        // sent.
        try {
            String what = "EnterForeground";
            if (enterBackground) {
                what = "EnterBackground";
            }
            JSONObject retJson = new JSONObject();
            retJson.put("msgid", EnumNativeID.REC_ENTER_HOME_OR_FORE);
            retJson.put("what", what);
            CallToJS(retJson.toString());

        } catch (Exception e) {
            return;
        }
    }


}
