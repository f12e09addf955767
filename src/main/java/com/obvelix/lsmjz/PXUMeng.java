/*
 * Connects script requests to the UMeng analytics and push SDKs. CallFromNative reads "funcid" and
 * passes the remaining fields to UMGameAgent, MobclickAgent or the PushAgent tag manager. Answers
 * and custom push messages are built as JSON and sent back through CallToNative with the REC_UMENG
 * message id. onCreate sets the context, push agent and handler that the lifecycle, event, channel
 * and push methods read, so it must run before any of them. Push and tag callbacks are re-posted
 * to the handler made in onCreate, so their replies run on that thread.
 */
package com.obvelix.lsmjz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.obvelix.lsmjz.nativee.EnumNativeID;
import com.obvelix.lsmjz.nativee.NativeUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PXUMeng {

    /**
     * Request codes handled by CallFromNative are defined throughout the class next to their
     * handlers, and each is distinct: 1-3, 5-17, 31, 33, 35, 37, plus 100 for logging. The numbers
     * 4, 30, 32, 34 and 36 are reply codes.
     */
    public final static int REQ_LOG_ENABLE = 100;
    public final static int REQ_REPORT_EVENT = 1;
    public final static int REQ_REPORT_ERROR = 2;
    public final static int REQ_DEVICE_INFO  = 3;

    public final static int REC_DEVICE_INFO  = 4;

    /**
     * Always returns a two-element array holding the device id, then the MAC. A null context
     * leaves both entries null. An exception leaves null whatever was not yet filled; for example,
     * a failing MAC lookup keeps the device id and leaves the MAC null.
     */
    public static String[] getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try{
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch(Exception e){
            }
        }
        return deviceInfo;
    }

    private Context _context;

    public PXUMeng() {
        // Logging starts enabled at construction and stays on until the script sends
        // REQ_LOG_ENABLE.
        UMConfigure.setLogEnabled(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The activity must already exist when this runs, because it becomes the context for every
        // later analytics and push call.
        _context = PXMainActivity.Ins;
        UMGameAgent.init(_context);
        PushAgent.getInstance(_context).onAppStart();
        // new Handler() binds to the looper of the thread calling onCreate, so posted work runs
        // there. On a thread without a looper this line throws.
        _handler = new Handler();
        _pushAgent = PushAgent.getInstance(_context);
        // Custom push messages reach the script through recPushDefine, on the same thread.
        _pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, final UMessage msg) {
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recPushDefine(msg);
                    }
                });
            }
        });
    }

    public void onResume() {
        UMGameAgent.onResume(_context);
    }

    public void onPause() {
        UMGameAgent.onPause(_context);
    }

    public void onKillProcess() {
        MobclickAgent.onKillProcess(_context);
    }

    /**
     * A missing key or wrong type throws and is swallowed, so the event is not reported and
     * nothing is sent back. Unknown funcids are ignored. "channel" is read as a string for sign-in
     * but as an int for exchange.
     */
    public void CallFromNative(JSONObject jobj) {
        try {
            int wFuncid = jobj.getInt("funcid");
            if (wFuncid == REQ_REPORT_EVENT) {
                this.onReportEvent(jobj.getString("eventid"), jobj.getString("value"));
            } else if (wFuncid == REQ_REPORT_ERROR) {
                this.onReportError(jobj.getString("value"));
            } else if (wFuncid == REQ_LOG_ENABLE) {
                this.setLogEnable(jobj.getBoolean("value"));
            } else if (wFuncid == REQ_DEVICE_INFO) {
                this.reportDeviceInfo();
            } else if (wFuncid == REQ_PLAYER_LEVEL) {
                this.reportPlayerLevel(jobj.getInt("level"));
            } else if (wFuncid == REQ_SIGN_IN) {
                this.reportSignIn(jobj.getString("channel"), jobj.getString("uid"));
            } else if (wFuncid == REQ_SIGN_OUT) {
                this.reportSignOut();
            } else if (wFuncid == REQ_ENTER_LEVEL) {
                this.reportStartLevel(jobj.getString("level"));
            } else if (wFuncid == REQ_FINISH_LEVEL) {
                this.reportFinishLevel(jobj.getString("level"));
            } else if (wFuncid == REQ_FAIL_LEVEL) {
                this.reportFailLevel(jobj.getString("level"));
            } else if (wFuncid == REQ_BUY) {
                this.reportBuy(jobj.getString("item"),
                        jobj.getInt("number"),
                        jobj.getDouble("price"));
            } else if (wFuncid == REQ_PAY_COIN) {
                this.reportPay(jobj.getDouble("money"),
                        jobj.getDouble("coin"),
                        jobj.getInt("source"));
            } else if (wFuncid == REQ_PAY_ITEM) {
                this.reportPayItem(jobj.getDouble("money"),
                        jobj.getString("item"),
                        jobj.getInt("number"),
                        jobj.getDouble("price"),
                        jobj.getInt("source"));
            } else if (wFuncid == REQ_EXCHANGE) {
                this.reportExchange(
                        jobj.getDouble("currencyAmount"),
                        jobj.getString("currencyType"),
                        jobj.getDouble("virtualAmount"),
                        jobj.getInt("channel"),
                        jobj.getString("orderId"));
            } else if (wFuncid == REQ_USEITEM) {
                this.reportUseItem(
                        jobj.getString("item"),
                        jobj.getInt("number"),
                        jobj.getDouble("price"));
            } else if (wFuncid == REQ_BONUS_COIN) {
                this.reportBonus(
                        jobj.getDouble("coin"),
                        jobj.getInt("trigger"));
            } else if (wFuncid == REQ_BONUS_ITEM) {
                this.reportBonusItem(
                        jobj.getString("item"),
                        jobj.getInt("number"),
                        jobj.getDouble("price"),
                        jobj.getInt("trigger"));
            } else if (wFuncid == REQ_PUSH_GETTAGS) {
                this.push_getTags();
            } else if (wFuncid == REQ_PUSH_ADDTAGS) {
                this.push_addTags(jobj.getString("value"));
            } else if (wFuncid == REQ_PUSH_DELTAGS) {
                this.push_deleteTags(jobj.getString("value"));
            } else if (wFuncid == REQ_PUSH_NOTIFY_ON_FOREGROUND) {
                this.push_notify_on_foreground(jobj.getBoolean("value"));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Tags the caller's object with "msgid" in place so the receiver can route it to this handler.
     * Any failure drops the message silently.
     */
    public void CallToNative(JSONObject jobj) {
        try {
            jobj.put("msgid", EnumNativeID.REC_UMENG);
            NativeUtil.CallToJS(jobj.toString());
        } catch(Exception ex) {
        }
    }

    /**
     * Uses the platform SDK's id as the analytics channel. It reads _context, so onCreate must
     * have run first, and no funcid in CallFromNative reaches it.
     */
    public void updateChannel() {
        UMUtils.setChannel(_context.getApplicationContext(), GameUSDK.getInstance().getPlatformId());
    }

    /**
     * Entries that could not be read stay null, and JSONObject.put with a null value removes the
     * key, so the reply can lack "device_id" or "mac".
     */
    private void reportDeviceInfo() {
        String[] deviceInfo = getTestDeviceInfo(_context);
        try {
            JSONObject ret = new JSONObject();
            ret.put("device_id", deviceInfo[0]);
            ret.put("mac", deviceInfo[1]);
            ret.put("funcid", REC_DEVICE_INFO);
            CallToNative(ret);
        } catch (Exception ex) {
        }
    }

    private void setLogEnable(boolean enable) {
        UMConfigure.setLogEnabled(enable);
    }

    /**
     * Player level is reported as an int, while the start, finish and fail reports below take the
     * level as a string.
     */
    public final static int REQ_PLAYER_LEVEL = 15;
    private void reportPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    public final static int REQ_SIGN_IN  = 16;
    public final static int REQ_SIGN_OUT = 17;
    /**
     * The provider comes from the request's "channel" key.
     */
    private void reportSignIn(String provider, String uid) {
        UMGameAgent.onProfileSignIn(provider, uid);
    }
    private void reportSignOut() {
        UMGameAgent.onProfileSignOff();
    }

    public final static int REQ_ENTER_LEVEL   = 5;
    public final static int REQ_FINISH_LEVEL  = 6;
    public final static int REQ_FAIL_LEVEL    = 7;
    private void reportStartLevel(String level) {
        UMGameAgent.startLevel(level);
    }
    private void reportFinishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }
    private void reportFailLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    /**
     * REQ_PAY_COIN and REQ_PAY_ITEM both reach UMGameAgent.pay, and the overload decides which.
     * The first passes money with a coin amount; the second passes money with an item, a count and
     * a unit price.
     */
    public final static int REQ_BUY   = 8;
    public final static int REQ_PAY_COIN  = 9;
    public final static int REQ_PAY_ITEM  = 10;
    public final static int REQ_EXCHANGE  = 11;
    public final static int REQ_USEITEM   = 12;

    public final static int REQ_BONUS_COIN    = 13;
    public final static int REQ_BONUS_ITEM    = 14;

    private void reportBuy(String item, int number, double price) {
        UMGameAgent.buy(item, number, price);
    }
    private void reportPay(double money, double coin, int source) {
        UMGameAgent.pay(money, coin, source);
    }
    private void reportPayItem(double money, String item, int number, double price, int source) {
        UMGameAgent.pay(money, item, number, price, source);
    }
    private void reportExchange(double currencyAmount, String currencyType, double virtualAmount, int channel, String orderId) {
        UMGameAgent.exchange(currencyAmount, currencyType, virtualAmount, channel, orderId);
    }
    private void reportUseItem(String item, int number, double price) {
        UMGameAgent.use(item, number, price);
    }
    private void reportBonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
    }
    private void reportBonusItem(String item, int number, double price, int trigger) {
        UMGameAgent.bonus(item, number, price, trigger);
    }

    private void onReportEvent(String eventid, String value) {
        MobclickAgent.onEvent(_context, eventid, value);
    }

    private void onReportError(String error) {
        MobclickAgent.reportError(_context, error);
    }

    public final static int REC_PUSH_DEFINE     = 30;

    public final static int REQ_PUSH_GETTAGS    = 31;
    public final static int REC_PUSH_GETTAGS    = 32;
    public final static int REQ_PUSH_ADDTAGS    = 33;
    public final static int REC_PUSH_ADDTAGS    = 34;
    public final static int REQ_PUSH_DELTAGS    = 35;
    public final static int REC_PUSH_DELTAGS    = 36;
    public final static int REQ_PUSH_NOTIFY_ON_FOREGROUND    = 37;

    /**
     * Copies the message's extra map into a JSON object under "params" and its custom text under
     * "custom". Any failure while building the reply drops the message without a reply.
     */
    public void recPushDefine(UMessage msg) {
        try {
            JSONObject jsonObj = new JSONObject(msg.extra);
            JSONObject ret = new JSONObject();
            ret.put("funcid", REC_PUSH_DEFINE);
            ret.put("params", jsonObj);
            ret.put("custom", msg.custom);
            CallToNative(ret);
        } catch (Exception ex) {
        }
    }

    /**
     * Both are set only in onCreate, and the tag methods use them without null checks. Calling a
     * tag method earlier therefore throws, and CallFromNative swallows the error.
     */
    private PushAgent _pushAgent;
    private Handler  _handler;

    public void push_addTags(String tagstr)
    {
        // Tags are split on commas with no trimming, so "a, b" gives "a" and " b", and an empty
        // string gives one empty tag.
        String[] tags = tagstr.split(",");
        _pushAgent.getTagManager().addTags(
            new TagManager.TCallBack(){
                @Override
                public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                    // The result is re-posted to _handler so the reply and the logging run on the
                    // onCreate thread, whatever thread the callback uses. The reply carries only
                    // the success flag, while result.remain is just logged, with 0 when result is
                    // null.
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("funcid", REC_PUSH_ADDTAGS);
                                ret.put("value", isSuccess);
                                CallToNative(ret);
                            } catch (Exception ex) {
                            }
                            if (isSuccess) {
                                if (result != null) {
                                    Log.d("LayaBox", "添加tags:" + isSuccess + " remain:" + result.remain);
                                } else {
                                    Log.d("LayaBox", "添加tags:" + isSuccess + " remain:" + 0);
                                }
                            } else {
                                Log.d("LayaBox", "添加tags失败");
                            }
                        }
                    });
                }
            }, tags);
    }

    public void push_deleteTags(String tagstr)
    {
        // Follows the same split rules and reply shape as push_addTags, with the reply code
        // REC_PUSH_DELTAGS.
        String[] tags = tagstr.split(",");
        _pushAgent.getTagManager().deleteTags(
            new TagManager.TCallBack(){
                @Override
                public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject ret = new JSONObject();
                                ret.put("funcid", REC_PUSH_DELTAGS);
                                ret.put("value", isSuccess);
                                CallToNative(ret);
                            } catch (Exception ex) {
                            }
                            if (isSuccess) {
                                if (result != null) {
                                    Log.d("LayaBox", "删除tags:" + isSuccess + " remain:" + result.remain);
                                } else {
                                    Log.d("LayaBox", "删除tags:" + isSuccess + " remain:" + 0);
                                }
                            } else {
                                Log.d("LayaBox", "删除tags失败");
                            }
                        }
                    });
                }
            }, tags);
    }

    public void push_getTags()
    {
        _pushAgent.getTagManager().getTags(
            new TagManager.TagListCallBack(){
                @Override
                public void onMessage(final boolean isSuccess, final List<String> result) {
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The log prints the list size as the count. The reply sends the tag
                            // list as a JSON array even when the query failed, and if building
                            // that array throws, the reply is lost.
                            if (isSuccess) {
                                if (result != null) {
                                    Log.d("LayaBox", "查询tags:" + isSuccess + " remain:" + result.size());
                                } else {
                                    Log.d("LayaBox", "查询tags:" + isSuccess + " remain:" + 0);
                                }
                            } else {
                                Log.d("LayaBox", "查询tags失败");
                            }
                            try {
                                JSONArray array = new JSONArray(result);
                                JSONObject ret = new JSONObject();
                                ret.put("funcid", REC_PUSH_GETTAGS);
                                ret.put("tags", array);
                                CallToNative(ret);
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            });
    }

    /**
     * Passes the flag straight to the push agent. No reply goes back to the script.
     */
    public void push_notify_on_foreground(boolean showinforeground) {
        _pushAgent.setNotificaitonOnForeground(showinforeground);
    }
}
