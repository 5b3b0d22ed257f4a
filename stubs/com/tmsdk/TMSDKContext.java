// Stand-in for the third-party ad SDK (not to be had here): holds the context the app hands in.
package com.tmsdk;

import android.content.Context;

public final class TMSDKContext {
    private static Context applicationContext;

    /** The app's one start-up call. */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
