// Stand-in for GameUSDK's listener type.
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

public interface GameULoginListener {
    void loginSuccess(GameUser gameUser);

    void loginFail(int code, String message);
}
