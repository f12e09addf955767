// Stand-in for the LayaAir engine's reply channel for synchronous script calls: it writes the reply
// to the log.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> cls, String method, Object ret) {
        Log.i(ConchJNI.TAG, "CallBackToJS " + cls.getSimpleName() + "." + method + " " + ret);
    }
}
