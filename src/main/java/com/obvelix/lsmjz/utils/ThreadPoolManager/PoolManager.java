/*
 * Fetches a URL and hands the parsed JSON result to a CallbackListener, retrying until a shared
 * counter reaches 5. The constructor first starts a background thread that does a plain OkHttp GET
 * with a 5-second connect timeout and only prints the body; a timeout or connection error there
 * sets the counter to 5. It then calls delayThread, which starts an SDKTask request and re-enters
 * itself on each unsuccessful response. Whichever path changes the counter first decides how many
 * attempts remain.
 */
package com.obvelix.lsmjz.utils.ThreadPoolManager;

import com.alibaba.fastjson.JSON;
import com.game.usdk.xutils.http.Callback;
import com.game.usdk.xutils.http.SDKTask;
import com.game.usdk.xutils.http.response.LogResp;
import com.game.usdk.xutils.tools.net.HttpUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolManager {

    // 声明一个回调接口成员变量
    private CallbackListener m_callbackListener;
    private String m_url;//请求地址
    private int m_retryCount;//重试数
    /**
     * Private and static, so all instances share it; nothing in this class adds entries, so
     * requests carry an empty map.
     */
    private static HashMap<String,String>params = new HashMap<String,String>();//请求参数

    public PoolManager(CallbackListener callbackListener,String url){
        //传入url和回调对象
        m_callbackListener = callbackListener;
        m_url = url;
        // The thread field is initialized before this constructor body runs, so it already exists
        // here.
        thread.start();//启动线程
        delayThread();//执行
    }

    public synchronized void setRetryCount(int count){
        m_retryCount = count;
    }

    //子请求
    Thread thread = new Thread(){
        @Override
        public void run() {
            super.run();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(m_url).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                System.out.println(response.body().string());
            } catch (IOException e) {
                e.printStackTrace();
                if (e instanceof SocketTimeoutException) {
                    setRetryCount(5);//连接超时
                }
                if(e instanceof ConnectException){
                    setRetryCount(5);//连接错误
                }
            }
        }
    };

    //判断并重连
    public synchronized void delayThread(){
        // From 0, requests go out at counts 0 to 4, five in all; the unsuccessful response after
        // the fifth finds 5 and reports onFail.
        if (m_retryCount < 5){
           new SDKTask(HttpUtils.METHOD_GET,m_url, params, new Callback() {
                @Override
                public void callback(String result) {
                    LogResp resp = JSON.parseObject(result, LogResp.class);
                    if(resp.isSucc()){
                        try {
                            m_callbackListener.onSuccess(new JSONObject(resp.result));
                        } catch (JSONException e) {
                            m_callbackListener.onFail();
                            e.printStackTrace();
                        }
                    } else {
                        delayThread();
                    }
                }
            }, null).asyncExecute();
            // Incremented when the request is started, not in the callback, so each call uses up
            // one attempt.
            setRetryCount(m_retryCount+1);//连接+1
        }else{
            m_callbackListener.onFail();
        }
    }

}
