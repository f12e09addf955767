/*
 * Fixed game name and log tags shared across the app package.
 */
package com.obvelix.lsmjz;

public class GameConst {
    public static final boolean DEBUG = true;
    public static final String GAME_NAME = "lsmjz_37ranbao";
    public static final String TAG = "LayaBox";
    public static final String TAG_VOICE = "LayaBox";
}
