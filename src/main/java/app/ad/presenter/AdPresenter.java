/*
 * Carries the request, SDK manager and entity for one ad screen and turns screen events into SDK,
 * listener and report notifications. The constructor copies adManager and entity from the
 * AdRequest and closes the screen through the callback when the manager or the SDK context is
 * missing. A click notifies the SDK, the click listener and the event reporter. It then opens the
 * jump URL in a web view, launches the installed app, or hands the request to AdActionHandler.
 */
package app.ad.presenter;

import android.text.TextUtils;

import app.sdk.ad.loader.listener.ListenerRecord;
import app.sdk.ad.loader.request.AdActionHandler;
import app.sdk.ad.loader.request.AdRequest;
import app.sdk.ad.loader.request.AdTracker;
import app.sdk.ad.report.AdEventReporter;
import app.ad.callback.AdCallback;
import app.ad.callback.AdController;
import app.sdk.ad.util.PackageUtils;

import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.ToWebViewActivity;

/**
 * 广告表演者，最终实现{@link AdController}
 */

public class AdPresenter implements AdController {
    public int adType;
    public AdCallback callback;
    public AdRequest request;
    public AdManager adManager;
    public StyleAdEntity entity;
    public AdActionHandler actionHandler = AdActionHandler.Holder.instance;

    /**
     * request must not be null, since its fields are read before any check.
     */
    public AdPresenter(int adType, AdCallback callback, AdRequest request) {
        this.request = request;
        this.callback = callback;
        this.adType = adType;
        adManager = request.adManager;
        entity = request.entity;

        // The object is still built after close(), so the caller gets a finishing screen rather
        // than an exception.
        if (adManager == null || TMSDKContext.getApplicationContext() == null) {
            callback.close();
            return;
        }

    }


    /**
     * 点击
     */
    public void onAdClicked() {
        // With no entity, nothing happens, not even the click report.
        if (entity != null) {
            adManager.onAdClick(entity);
            AdTracker.instance.registry.notifyClick(request);
            reportEvent("AD_CLICK");


            // A non-empty jump URL takes precedence over the package; without one, an installed
            // package is launched through the callback and otherwise the action handler gets the
            // request.
            if (TextUtils.isEmpty(entity.mJumpUrl)) {
                if (PackageUtils.isInstalled(TMSDKContext.getApplicationContext(), entity.mPkgName)) {
                    callback.openAppAd(entity);
                } else {
                    actionHandler.handle(callback.getActivity(), request);
                }
            } else {
                ToWebViewActivity.start(TMSDKContext.getApplicationContext(),entity.mJumpUrl);
            }
        }
    }

    /**
     * Sends onAdClose and then onAdComplete to the listener registered for this request. Each is
     * skipped when no record is found.
     */
    public void reportDismiss() {
        ListenerRecord record = AdTracker.instance.registry.find(request);
        if (record != null){
            record.listener.onAdClose(request);
        }
        ListenerRecord record1 = AdTracker.instance.registry.find(request);
        if (record1 != null){
            record1.listener.onAdComplete(request);
        }
    }


    public void reportShow() {
        AdTracker.instance.registry.notifyShow(request);
    }

    public void release() {

    }

    public final void reportEvent(String action) {
        // A null entity reports an empty package name; adType is sent as its decimal string.
        AdEventReporter.report(entity == null ? "" : entity.mPkgName, String.valueOf(adType), action);
    }
}
