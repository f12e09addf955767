// Stand-in for GameUSDK's HTTP helper: the answer to one request.
package com.game.usdk.xutils.http;

public interface Callback {
    void callback(String result);
}
