/*
 * Pairs the ad manager to report to with the ad to show; both fields are mutable and the
 * constructor accepts nulls.
 */
package app.sdk.ad.loader.request;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;

/**
 * One ad to show.
 */
public class AdRequest {
    public AdManager adManager;
    public StyleAdEntity entity;

    public AdRequest(AdManager adManager, StyleAdEntity entity) {
        this.adManager = adManager;
        this.entity = entity;
    }
}
