/*
 * Reads the Xiaomi OAID by loading a system class through reflection and calling its getOAID with
 * the app context.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import java.lang.reflect.Method;

/**
 * Xiaomi and Black Shark: the system class com.android.id.impl.IdProviderImpl, by reflection.
 */
public class XiaomiOAIDImpl extends OAIDProvider {
    @Override
    public String getOAID() {
        try {
            Class<?> cls = Class.forName("com.android.id.impl.IdProviderImpl");
            Method method = cls.getMethod("getOAID", android.content.Context.class);
            // A fresh instance is created on each call; a missing class or method, or a failing
            // call, ends in the catch with an empty string.
            Object oaid = method.invoke(cls.newInstance(), mContext);
            // A non-String result is turned into text with toString.
            return oaid == null ? "" : oaid.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
