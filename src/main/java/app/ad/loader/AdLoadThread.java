/*
 * Fetches ad entities on a worker thread and picks one to show. run asks for 10 ads for the
 * business that AdLoader maps from adType and walks only the first list returned. It takes the
 * first entity whose package is not installed and that AdLoader has not recorded as shown. If no
 * entry before the last qualifies, it takes the last entry and clears the shown records. The
 * chosen entity, or a failure message, is posted through AdLoader.mainHandler to the callback.
 */
package app.ad.loader;

import android.os.Bundle;

import app.sdk.ad.util.AdLog;
import app.sdk.ad.util.PackageUtils;

import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AdLoadThread extends Thread {
    private final int adType;
    private final AdManager adManager;
    private final AdLoader.LoadCallback callback;

    public AdLoadThread(int adType, AdManager adManager, AdLoader.LoadCallback callback) {
        super();
        this.adType = adType;
        this.adManager = adManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AdConfig> adConfigList = new ArrayList<>();

        AdConfig.BUSINESS business = AdLoader.toBusiness(adType);

        Bundle bundle = new Bundle();
        // The AD_NUM enum name is the bundle key for the count of 10.
        bundle.putInt(AdConfig.AD_KEY.AD_NUM.name(), 10);
        AdConfig config = new AdConfig(business, bundle);
        adConfigList.add(config);
        // The call runs on this worker thread with a 5000L argument; a null map leaves adEntity
        // null and ends in onLoadFailed.
        HashMap<AdConfig, List<StyleAdEntity>> listHashMap =
                adManager.getMultPositionAdByList(adConfigList, 5000L);
        StyleAdEntity adEntity = null;
        if (listHashMap != null) {
            // only the first position's list is used
            Iterator<Map.Entry<AdConfig, List<StyleAdEntity>>> iterator = listHashMap.entrySet().iterator();
            if (iterator.hasNext()) {
                List<StyleAdEntity> adEntities = iterator.next().getValue();
                if (adEntities != null && adEntities.size() > 0) {
                    AdLog.debug("ToSdk", "开始遍历广告列表");
                    for (int i = 0; i < adEntities.size(); i++) {
                        adEntity = adEntities.get(i);
                        // The last entry is taken without the installed or shown checks, and the
                        // shown list is wiped so later loads start over. Example: with 3 entries
                        // whose packages are all installed, index 2 is picked and the records are
                        // cleared. With a single entry this happens at i = 0.
                        if (i == adEntities.size() - 1) {
                            adEntity = adEntities.get(adEntities.size() - 1);
                            AdLog.debug("ToSdk", "广告列表广告都已经安装或展示过，取出最后一个，并清除展示数据", adEntity == null ? null : adEntity.mSubTitle);
                            AdLoader.clearShownRecords();
                            break;
                        }

                        // A null entry is passed over; if the last entry is null, adEntity ends
                        // null and the load fails.
                        if (adEntity != null && !PackageUtils.isInstalled(TMSDKContext.getApplicationContext(), adEntity.mPkgName)
                                && !AdLoader.wasShown(adEntity)) {
                            AdLog.debug("ToSdk", "取出未安装过广告并且最近没有展示过的广告", adEntity.mSubTitle);
                            break;
                        }
                    }
                }
            }
        }

        // Final copy needed for capture by the anonymous Runnables below.
        final StyleAdEntity styleAdEntity = adEntity;
        if (styleAdEntity != null) {
            AdLog.debug("ToSdk", "广告信息:", styleAdEntity.toString());
            // Posting to the main looper makes both callback methods run on the UI thread; a null
            // callback is silently skipped.
            AdLoader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdLoaded(adManager, styleAdEntity);
                    }
                }
            });
        } else {
           AdLog.error("ToSdk", "加载不到广告");
            AdLoader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoadFailed("加载不到广告");
                    }
                }
            });
        }
    }
}
