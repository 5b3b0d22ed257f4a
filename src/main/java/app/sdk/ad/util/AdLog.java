/*
 * Thin wrappers over android.util.Log; debug joins its parts with single spaces.
 */
package app.sdk.ad.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志
 */
public class AdLog {

    /**
     * TextUtils.join appends each part's string form, so a null part prints as "null".
     */
    public static void debug(String tag, Object... parts) {
        Log.d(tag, TextUtils.join(" ", parts));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
