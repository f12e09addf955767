// Stand-in for GameUSDK's server envelope: {"state":1,"msg":"...","result":{...}}; state 1 is success.
package com.game.usdk.xutils.http.response;

public class LogResp {
    public int state;
    public String msg;
    public String result;

    public boolean isSucc() {
        return state == 1;
    }
}
