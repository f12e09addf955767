/*
 * Fetches the device's OAID by picking a vendor-specific OAIDProvider from the upper-cased
 * manufacturer name, keeps the last value in SharedPreferences and reports it to an AppIdsUpdater.
 * getInstance builds one shared instance around the first context passed in. getDeviceIds stores
 * the listener and stops silently below Android 9. Otherwise it first reports any stored value,
 * then starts a worker thread that runs getOAIDByPhoneBrand, turns empty or "null" into "", and
 * saves and reports the result only when it differs from the stored value. mCachedOAID and
 * _listener are written both by the caller and by that worker thread.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.ModuleLogger;
import com.lanrato.gamessdk.modules.device.oaid.AsusOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.OAIDProvider;
import com.lanrato.gamessdk.modules.device.oaid.DefaultOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.HuaweiOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.LenovoOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.MeizuOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.XiaomiOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.NubiaOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.OppoOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.SamsungOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.VivoOAIDImpl;
import com.lanrato.gamessdk.modules.device.oaid.ZteOAIDImpl;

/**
 * 检测手机品牌，不同的品牌调用相应的实现获取OAID
 *
 */
@Keep
public class OAIDManager {
    private static final String TAG = "OAIDManager2";

    /**
     * Created lazily by getInstance; the context from the first call is kept for every later call.
     */
    private static OAIDManager instance;

    /**
     * SharedPreferences file and key under which the last reported OAID is saved.
     */
    private static final String NAME_SP_OAID = "SP_PHONE_DEVICE_INFO";
    private static final String NAME_FILE_OAID = "FILE_PHONE_DEVICE_INFO";
    private static final String KEY_SP_OAID = "KEY_DEVICE_OAID";

    private Context mContext;
    private AppIdsUpdater _listener; //OAID获取后的回调
    /**
     * Most recent OAID seen, with "" meaning none; set by getDeviceIds from storage and then
     * overwritten by the worker thread.
     */
    private String mCachedOAID = ""; //缓存的OAID
    private OAIDProvider mOAIDImpl = null;

    private OAIDManager(Context context) {
        mContext = context;
    }

    /**
     * Reads the saved OAID, defaulting to "" when the key is absent, and maps the literal "null"
     * in any letter case to "", so "NULL" is read back as "".
     */
    private String getCachedOAID() {
        String oaid = getString(mContext, KEY_SP_OAID, "");
        //适配可能的特殊值:"null"
        if (oaid.toLowerCase().equals("null")) {
            oaid = "";
        }

        return oaid;
    }

    /**
     * Only the first call creates the instance, under the class lock; contexts passed to later
     * calls are ignored.
     */
    public static OAIDManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OAIDManager.class) {
                if (instance == null) {
                    instance = new OAIDManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only logs; all setup happens in getInstance and getDeviceIds, and the context argument is
     * unused.
     */
    public void init(Context context) {
        Log.i(TAG, "init() do nothing!");
    }

    /**
     * The cut-off is API 28; below it getDeviceIds returns before calling the listener at all,
     * with neither a result nor an error.
     */
    private boolean isAndroidVersionSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Log.w(TAG, "当前机型 < 9.0 ，暂不获取OAID");
            return false;
        }

        return true;
    }

    /**
     * Replaces mOAIDImpl on every call and runs it synchronously, so this blocks for however long
     * the vendor lookup takes; getDeviceIds only calls it from its worker thread. For example
     * "OnePlus" becomes "ONEPLUS" and selects OppoOAIDImpl, and any name not listed falls to
     * DefaultOAIDImpl.
     */
    private String getOAIDByPhoneBrand(Context mContext) {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        ModuleLogger.info("current phone manufacturer："+manufacturer);

        long startTm = System.currentTimeMillis();
        switch (manufacturer) {
            case "HUAWEI":
            {
                mOAIDImpl = new HuaweiOAIDImpl();
            }
            break;
            case "OPPO":
            case "ONEPLUS":
            {
                mOAIDImpl = new OppoOAIDImpl();
            }
            break;
            case "VIVO":
            {
                mOAIDImpl = new VivoOAIDImpl();
            }
            break;
            case "ASUS":
            {
                mOAIDImpl = new AsusOAIDImpl();
            }
            break;
            case "BLACKSHARK":
            case "XIAOMI":
            {
                mOAIDImpl = new XiaomiOAIDImpl();
            }
            break;
            case "SAMSUNG":
            {
                mOAIDImpl = new SamsungOAIDImpl();
            }
            break;
            case "SSUI":
            case "ZTE":
            case "FREEMEOS":
            {
                mOAIDImpl = new ZteOAIDImpl();
            }
            break;
            case "LENOVO":
            case "MOTOLORA":
            {
                mOAIDImpl = new LenovoOAIDImpl();
            }
            break;
            case "NUBIA":
            {
                mOAIDImpl = new NubiaOAIDImpl();
            }
            break;
            case "MEIZU":
            {
                mOAIDImpl = new MeizuOAIDImpl();
            }
            break;
            default:
            {
                ModuleLogger.warn("phone "+manufacturer+" not support get OAID! use default!");
                mOAIDImpl = new DefaultOAIDImpl();
            }
            break;
        }

        // The provider is initialised with the context before it is asked for the OAID.
        mOAIDImpl.init(mContext);
        String oaid = mOAIDImpl.getOAID();

        ModuleLogger.info("[OAID-libs]: get oaid:"+oaid
                        +",cost: "+(System.currentTimeMillis()-startTm)+" ms");
        return oaid;
    }

    /**
     * OAID变更监听器
     *
     */
    @Keep
    public interface AppIdsUpdater {
        /**
         * 当OAID发生了改变之后的回调
         *
         * @param oaid 获取到的新的OAID唯一标识符
         */
        void onReturnOAID(String oaid);

        void onError(String error);
    }

    /**
     * The listener may be called twice: once at once with the stored value, and again from the
     * worker thread if a different value is found. Those later callbacks run on that worker
     * thread.
     */
    public void getDeviceIds(AppIdsUpdater listener) {
        _listener = listener;

        // The listener is already stored, but on old Android versions it never receives a
        // callback.
        if (!isAndroidVersionSupport()) {
            return;
        }

        mCachedOAID = mContext == null ? "" : getCachedOAID();
        // A stored value is sent before the lookup begins, so the caller has an ID without waiting
        // for the worker thread.
        if (!TextUtils.isEmpty(mCachedOAID) && _listener != null) {
            _listener.onReturnOAID(mCachedOAID);
        }

        // With no context nothing can be read, so only onError is sent.
        if (mContext == null) {
            if (_listener != null) {
                _listener.onError("context is NULL!");
            }
            return;
        }

        // The vendor lookup runs off the calling thread because getOAIDByPhoneBrand blocks until
        // the provider answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newOAID = getOAIDByPhoneBrand(mContext);
                mCachedOAID = newOAID;

                ModuleLogger.debug("getOAIDByPhoneBrand() oaid："+newOAID);

                //适配可能的特殊值:"null"
                if (TextUtils.isEmpty(newOAID)
                        || "null".equals(newOAID.toLowerCase())) {
                    newOAID = "";
                    mCachedOAID = newOAID;
                }

                // The comparison uses the saved value, not mCachedOAID, which was just
                // overwritten. Example: saved "abc" and new "" differ, so "" is saved and sent;
                // saved "abc" and new "abc" produce no save and no callback.
                String oldDeviceOAID = getCachedOAID();
                //OAID有更新，通知接入方
                if (_listener != null && !oldDeviceOAID.equals(newOAID)) {
                    Log.w(TAG, "发现OAID有更新，缓存的OAID：" + getCachedOAID() + ",新的OAID：" + newOAID);
                    setString(mContext, KEY_SP_OAID, newOAID);

                    _listener.onReturnOAID(newOAID);
                }

                Log.i(TAG, "[OAID-libs] get oaid ："+newOAID);
            }
        }).start();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME_SP_OAID, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getString(key, defaultValue);
    }

    /**
     * 写入
     */
    private static void setString(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences settings = getSharedPreferences(context);
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = settings.edit();
        //将获取过来的值放入文件
        editor.putString(key, value);
        //提交
        editor.apply();
    }
}
