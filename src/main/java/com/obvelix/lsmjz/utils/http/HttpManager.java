/*
 * Requests a JSON info document for the current platform and child game, retrying up to five times
 * before reporting failure to an IHttpCallback. Callers take the shared instance and call
 * getreqInfo, which stores the callback, resets the counter and starts reqInfo. reqInfo re-enters
 * itself on each unsuccessful response. The callback and counter are static, so a new getreqInfo
 * call replaces both for any request still pending.
 */
package com.obvelix.lsmjz.utils.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.http.Callback;
import com.game.usdk.xutils.http.SDKTask;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.tools.net.HttpUtils;
import com.obvelix.lsmjz.PXMainActivity;
import com.obvelix.lsmjz.utils.http.listener.IHttpCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    /**
     * The base comes from the info.url system property, falling back to the given default; getmUrl
     * appends platformId, an underscore and childGameId to it.
     */
    private static String mUrl = System.getProperty("info.url", "http://info.example/pid?pid=");
    private static HttpManager instance = null;
    private static IHttpCallback mCallback = null;
    private static int m_retryCount;

    public static HttpManager getInstance(){
        if (instance == null){
            instance = new HttpManager();
        }
        return instance;
    }

    private int getAPKID(){
        PackageManager packageManager = PXMainActivity.Ins.getPackageManager();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(PXMainActivity.Ins.getPackageName(), 0);
            // Yields the app's versionCode, or 0 when the package lookup throws.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();//包名未找到
        }
        return 0;
    }

    private String getChildGameId() {
        return GameUSDK.getInstance().getChildGameId();
    }

    private String getmUrl() {
        return mUrl + GameUSDK.getInstance().getPlatformId()+"_"+getChildGameId();
    }

    public void getreqInfo(IHttpCallback callback){
        mCallback = callback;
        setRetryCount(0);
        reqInfo();
    }

    private void setRetryCount(int count){
        m_retryCount = count;
    }

    private void reqInfo(){
        // From 0, requests go out at counts 0 to 4, five in all; the unsuccessful response after
        // the fifth finds 5 and reports failure.
        if (m_retryCount < 5){
            new SDKTask(HttpUtils.METHOD_GET, getmUrl(), new HashMap<String, String>(), new Callback() {

                @Override
                public void callback(String result) {
                    LogResp resp = JSON.parseObject(result, LogResp.class);
                    if(resp.isSucc()){
                        try {
                            JSONObject object = new JSONObject(resp.result);
                            mCallback.SucCallback(object);
                        } catch (JSONException e) {
                            // Both failure paths pass 1000 as a code, not a retry count.
                            mCallback.FailCallback(1000);
                        }
                    } else {
                        reqInfo();
                    }
                }
            }, null).asyncExecute();
            setRetryCount(m_retryCount+1);//连接+1
        }else{
            mCallback.FailCallback(1000);
        }
    }

}
