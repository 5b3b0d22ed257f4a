// Stand-in for the third-party ad SDK (not to be had here): one ad position of a request.
package com.tmsdk.module.ad;

import android.os.Bundle;

public class AdConfig {
    public enum BUSINESS { COIN_VIDEO_EXIT, COIN_DOWNLOAD_APP_AD }

    public enum AD_KEY { AD_NUM }

    final BUSINESS business;
    final Bundle bundle;

    public AdConfig(BUSINESS business, Bundle bundle) {
        this.business = business;
        this.bundle = bundle;
    }
}
