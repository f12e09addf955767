// Stand-in for GameUSDK's listener type.
package com.game.usdk.listener;

public interface GameUExitListener {
    void exitSuccess();
}
