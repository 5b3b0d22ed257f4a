// Stand-in for the third-party ad SDK (not to be had here): serves ads from an inventory that the
// app fills, and keeps each display, click and app-active call it is told of.
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    private final Map<AdConfig.BUSINESS, List<StyleAdEntity>> inventory = new EnumMap<>(AdConfig.BUSINESS.class);
    /** Each call told, as "onAdDisplay", "onAdClick" or "onAdAppActive" and the ad. */
    public final List<String> calls = new ArrayList<>();

    /** Replaces the ads served for a business, in order. */
    public synchronized void setAds(AdConfig.BUSINESS business, List<StyleAdEntity> ads) {
        inventory.put(business, new ArrayList<>(ads));
    }

    public synchronized HashMap<AdConfig, List<StyleAdEntity>> getMultPositionAdByList(List<AdConfig> configs, long timeoutMillis) {
        HashMap<AdConfig, List<StyleAdEntity>> result = new HashMap<>();
        for (AdConfig config : configs) {
            List<StyleAdEntity> ads = inventory.getOrDefault(config.business, Collections.<StyleAdEntity>emptyList());
            int num = config.bundle.getInt(AdConfig.AD_KEY.AD_NUM.name());
            result.put(config, new ArrayList<>(ads.subList(0, Math.min(num, ads.size()))));
        }
        return result;
    }

    public void onAdDisplay(StyleAdEntity entity) {
        calls.add("onAdDisplay " + entity);
    }

    public void onAdClick(StyleAdEntity entity) {
        calls.add("onAdClick " + entity);
    }

    public void onAdAppActive(StyleAdEntity entity) {
        calls.add("onAdAppActive " + entity);
    }
}
