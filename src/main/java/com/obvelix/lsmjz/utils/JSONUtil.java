package com.obvelix.lsmjz.utils;

import org.json.JSONObject;

public class JSONUtil {

    /**
     * The text as a JSON object, or null when it is no JSON object.
     */
    public static JSONObject decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
