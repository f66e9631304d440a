/*
 * Debug logging switch: log forwards to Log.d only while the static debug flag is true.
 */
package com.logutil;

import android.util.Log;

public class LogUtil {

    /**
     * Set by AppContext from the manifest's debuggable flag; log writes nothing while it is false.
     */
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
