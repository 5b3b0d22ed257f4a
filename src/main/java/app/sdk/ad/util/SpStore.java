/*
 * Wraps one named, private SharedPreferences file of the application context that TMSDKContext
 * holds. Each get builds a new wrapper, while Android returns the same preferences object for the
 * same name.
 */
package app.sdk.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tmsdk.TMSDKContext;

/**
 * SharedPreferences of one name of the SDK's application context.
 */
public class SpStore {
    public final SharedPreferences prefs;

    private SpStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SpStore get(String name) {
        return new SpStore(TMSDKContext.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void put(String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        prefs.edit().putString(key, value).commit();
    }
}
