/*
 * Callback pair PoolManager uses to report parsed JSON or failure.
 */
package com.obvelix.lsmjz.utils.ThreadPoolManager;

import org.json.JSONObject;

//自定义回调接口

public interface CallbackListener {
    public void onSuccess(JSONObject object);
    public void onFail();
}
