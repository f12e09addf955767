// Stand-in for GameUSDK's listener type.
package com.game.usdk.listener;

public interface GameUSwitchAccountListener {
    void logoutSuccess();

    void logoutFail(int errorCode, String message);
}
