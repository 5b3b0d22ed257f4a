/*
 * Writes an ad event as one debug log line under the ToSdk tag.
 */
package app.sdk.ad.report;

import app.sdk.ad.util.AdLog;

/**
 * 广告事件上报: no reporting server is named, so each event goes to the log.
 */
public class AdEventReporter {

    /**
     * For example, report("com.web", "1", "AD_DISPLAY") logs "report com.web 1 AD_DISPLAY".
     */
    public static void report(String pkgName, String adType, String action) {
        AdLog.debug("ToSdk", "report", pkgName, adType, action);
    }
}
