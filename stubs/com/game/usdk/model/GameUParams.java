// Stand-in for GameUSDK's settings, read from the manifest's meta-data.
package com.game.usdk.model;

import android.os.Bundle;

public class GameUParams {
    private final Bundle values;

    public GameUParams(Bundle values) {
        this.values = values;
    }

    public int getInt(String key) {
        return Integer.parseInt(String.valueOf(values.get(key)));
    }
}
