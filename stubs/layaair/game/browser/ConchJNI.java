// Stand-in for the LayaAir engine's native bridge (the engine itself is not rebuilt): it writes to
// the log what it would hand the game script.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS " + script);
    }
}
