/*
 * Holds the Callback interface an app implements to hear of an ad's show, click, close and
 * completion; ListenerRegistry calls onAdShow and onAdClick.
 */
package com.to.tosdk.ad.listener;

import app.sdk.ad.loader.request.AdRequest;

public class AdListenerAdapter {

    /**
     * What an app registers for a request in AdTracker.instance.registry.
     */
    public interface Callback {
        void onAdShow(AdRequest request);

        void onAdClick(AdRequest request);

        void onAdClose(AdRequest request);

        void onAdComplete(AdRequest request);
    }
}
