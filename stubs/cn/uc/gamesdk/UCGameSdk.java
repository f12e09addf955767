// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt). Plain: each call answers
// the registered receiver's @Subscribe methods on the main thread with the SDK's event numbers:
// init 1, login 4 (a session id), logout 13 (14 when nobody is signed in), pay 8 (the user left
// unpaid), exit 15. Role data is recorded in the log.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * Unlike the real UC SDK, which shows its own sign-in and payment screens, this stub shows none:
 * login reports success at once with a random UUID as the session id, and pay reports event 8 with
 * an order made from cpOrderId and amount, pay way 0 and an empty name, so a missing amount makes
 * Float.parseFloat throw.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sdk = new UCGameSdk();

    private SDKEventReceiver receiver;
    private boolean inited = false;
    private String sessionId = null;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        receiver = eventReceiver;
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        if (receiver == eventReceiver) {
            receiver = null;
        }
    }

    public void initSdk(Activity activity, SDKParams params) {
        Log.i(TAG, "initSdk " + params);
        inited = true;
        fire(1);
    }

    public void login(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sessionId = UUID.randomUUID().toString();
        fire(4, sessionId);
    }

    public void logout(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fire(sessionId == null ? 14 : 13);
        sessionId = null;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params);
        fire(8, new OrderInfo(String.valueOf(params.get("cpOrderId")),
                Float.parseFloat(String.valueOf(params.get("amount"))), 0, ""));
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void exit(Activity activity, String extra) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fire(15);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
        if (!inited) {
            throw new AliNotInitException("sdk is not initialised");
        }
    }

    private void fire(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Method m : target.getClass().getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s != null && s.event() == event) {
                        try {
                            m.setAccessible(true);
                            m.invoke(target, args);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
