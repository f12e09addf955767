/*
 * Receives HttpManager's parsed JSON result, or an integer failure code.
 */
package com.obvelix.lsmjz.utils.http.listener;

import org.json.JSONObject;

public interface IHttpCallback {
    public void SucCallback(JSONObject object);
    public void FailCallback(int retryCount);
}
