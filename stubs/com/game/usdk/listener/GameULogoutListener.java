// Stand-in for GameUSDK's listener type.
package com.game.usdk.listener;

public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int errorCode, String message);
}
