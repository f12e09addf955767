// Stand-in for GameUSDK's HTTP helper: the request methods.
package com.game.usdk.xutils.tools.net;

public class HttpUtils {
    public static final String METHOD_GET = "GET";
}
