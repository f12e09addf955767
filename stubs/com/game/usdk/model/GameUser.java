// Stand-in for GameUSDK's signed-in user.
package com.game.usdk.model;

public class GameUser {
    private final String puid;
    private final String uid;
    private final String uname;
    private final String token;

    public GameUser(String puid, String uid, String uname, String token) {
        this.puid = puid;
        this.uid = uid;
        this.uname = uname;
        this.token = token;
    }

    public String getPuid() {
        return puid;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getToken() {
        return token;
    }
}
