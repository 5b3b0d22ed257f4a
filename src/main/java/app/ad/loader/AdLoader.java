/*
 * Starts ad loads and keeps the record of shown ads that load selection consults. loadAd hands an
 * AdManager to a new AdLoadThread. wasShown, saveShownRecord and clearShownRecords share one
 * comma-separated string of entity unique keys in a preferences store. The thread reads it while
 * picking an ad, and the ad screen appends to it after display.
 */
package app.ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.sdk.ad.util.AdLog;
import app.sdk.ad.util.SpStore;

import com.tmsdk.ManagerCreator;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.Arrays;

/**
 * 广告加载
 */

public class AdLoader {
    /**
     * AdLoadThread posts its results through this handler, so LoadCallback methods run on the UI
     * thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 加载广告
     */
    public static void loadAd(int adType, LoadCallback callback) {
        AdManager adManager = ManagerCreator.getManager(AdManager.class);
        // Each call starts its own thread; nothing here stops two loads from running at once.
        AdLoadThread thread = new AdLoadThread(adType, adManager, callback);
        thread.start();
    }

    public static void clearShownRecords() {
        AdLog.debug("ToSdk", "清除广告展示数据");
        // Stores an empty string instead of removing the key, which wasShown treats the same as no
        // records.
        SpStore.get("to_sdk_sp_name_ad_config").put("to_sdk_sp_key_show_ad_keys", "");
    }

    public static boolean wasShown(StyleAdEntity adEntity) {
        String campaignIds = SpStore.get("to_sdk_sp_name_ad_config").prefs.getString("to_sdk_sp_key_show_ad_keys", null);
        if (TextUtils.isEmpty(campaignIds)) {
            AdLog.debug("ToSdk", "判断广告是否展示过：", campaignIds, adEntity.mUniqueKey, false);
            return false;
        } else {
            // Matches whole comma-separated tokens only, so key "12" does not match a stored
            // "123".
            boolean contains = Arrays.asList(campaignIds.split(",")).contains(adEntity.mUniqueKey);
            AdLog.debug("ToSdk", "判断广告是否展示过：", campaignIds, adEntity.mUniqueKey, contains);
            return contains;
        }
    }

    public static void saveShownRecord(StyleAdEntity adEntity) {
        final SpStore sp = SpStore.get("to_sdk_sp_name_ad_config");
        // Defaults to "" so the first save yields a leading comma: "" becomes ",k1", then
        // ",k1,k2"; splitting gives an empty first token and lookups still find k1.
        String campaignIds = sp.prefs.getString("to_sdk_sp_key_show_ad_keys", "");
        // A key already present is not appended again, so repeated displays keep the string from
        // growing.
        if (!Arrays.asList(campaignIds.split(",")).contains(adEntity.mUniqueKey)) {
            campaignIds = campaignIds + "," + adEntity.mUniqueKey;
            // commit writes synchronously, so a load started right after sees the new key.
            sp.prefs.edit().putString("to_sdk_sp_key_show_ad_keys", campaignIds).commit();
            AdLog.debug("ToSdk", "保存广告展示记录：", adEntity.mSubTitle, adEntity.mUniqueKey);
        }
    }

    public static AdConfig.BUSINESS toBusiness(int adType) {
        // Only 1 maps to COIN_VIDEO_EXIT; every other value, including the default 0, maps to
        // COIN_DOWNLOAD_APP_AD.
        return adType == 1 ? AdConfig.BUSINESS.COIN_VIDEO_EXIT : AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD;
    }

    public interface LoadCallback {

        void onAdLoaded(AdManager adManager, StyleAdEntity entity);

        void onLoadFailed(String msg);
    }
}
