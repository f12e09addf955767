// Stand-in for GameUSDK's debug switches (the sign-in and billing SDK is not rebuilt).
package com.game.usdk;

public class GameUSDKCheckList {
    public static boolean isDebug = false;
    public static boolean isSandbox = false;
}
