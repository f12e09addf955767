// Stand-in for UMeng's push agent (the push service can't be had): it keeps the tag set and the
// message handler, and hands a custom message that arrives to that handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.tag.TagManager;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private boolean notificationOnForeground = true;

    private PushAgent(Context context) {
        this.context = context;
        tagManager = new TagManager(context);
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void onAppStart() {
        UMConfigure.log("push onAppStart");
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
        UMConfigure.log("setNotificaitonOnForeground " + show);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
