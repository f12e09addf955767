// Stand-in for GameUSDK's channel user, carrying the channel's token to the sign-in server.
package com.game.usdk.model;

import android.content.Context;

public class GameUPlatformUser {
    private String ptoken;

    public GameUPlatformUser(Context context) {
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPtoken() {
        return ptoken;
    }
}
