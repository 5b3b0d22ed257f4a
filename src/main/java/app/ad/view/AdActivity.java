/*
 * Base screen for an ad. onCreate reads the ad type from the intent, builds an AdPresenter over
 * the static currentRequest, and then either shows and records the ad or finishes. Subclasses
 * supply the layout and initView, which runs after the presenter exists and before the ad is
 * shown. As the AdCallback, it finishes itself on close or dismiss and launches installed apps. It
 * reruns the presenter's action handler once permission request 7527 is fully granted. Back
 * presses are swallowed and receiver registration errors are suppressed.
 */
package app.ad.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.ad.loader.request.AdRequest;
import app.sdk.ad.loader.request.AdTracker;
import app.ad.callback.AdCallback;
import app.ad.callback.AdController;
import app.ad.loader.AdLoader;
import app.ad.presenter.AdPresenter;
import app.sdk.ad.util.AdLog;

import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;

public abstract class AdActivity extends AppCompatActivity implements AdCallback {
    public AdController presenter;
    public int adType;
    /**
     * Must be set before launch; the presenter reads its fields, so a null here throws in
     * onCreate.
     */
    public static AdRequest currentRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Falls back to 0 when the extra is absent; here the value only feeds the presenter's
        // event reports.
        adType = getIntent().getIntExtra("intent_key_ad_type", 0);
        // If the AdManager or SDK context is missing, the presenter has already called close()
        // here, which finishes this activity, so nothing is shown.
        presenter = new AdPresenter(adType, this, currentRequest);
        initView();

        AdPresenter adPresenter = (AdPresenter) presenter;
        // With no entity, or once closed, there is nothing to show, so the screen finishes through
        // dismissAd.
        if (adPresenter.entity != null && !isFinishing()) {
            // Order matters: the ad is shown, then its key is saved so the next load skips it,
            // then the SDK, the reporter and the listeners are told.
            adPresenter.callback.showAd(adPresenter.entity);
            AdLoader.saveShownRecord(adPresenter.entity);
            adPresenter.adManager.onAdDisplay(adPresenter.entity);
            adPresenter.reportEvent("AD_DISPLAY");
            AdTracker.instance.registry.notifyShow(adPresenter.request);
            AdLog.debug("ToSdk", "onAdDisplay", "展示成功");
        } else {
            AdLog.error("ToSdk", "未请求到广告信息");
            adPresenter.callback.dismissAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7527) {
            // Stays true for an empty grantResults array, so the handler also runs in that case.
            boolean allGrant = true;
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_DENIED) {
                    allGrant = false;
                    break;
                }
            }
            if (allGrant) {
                AdPresenter adPresenter = (AdPresenter) presenter;
                // Retries the same handler that onAdClicked uses when the ad's package is not
                // installed.
                adPresenter.actionHandler.handle(adPresenter.callback.getActivity(), adPresenter.request);
            }
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void dismissAd() {
        finish();
    }

    @Override
    public void openAppAd(BaseAdEntity entity) {
        launchInstalledApp((StyleAdEntity) entity);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void launchInstalledApp(StyleAdEntity entity) {
        try {
            // Any failure here, including a missing launch intent, is caught below and logged, and
            // the active report is skipped.
            Intent it = getPackageManager().getLaunchIntentForPackage(entity.mPkgName);
            startActivity(it);

            AdPresenter adPresenter = (AdPresenter) presenter;
            AdManager adManager = adPresenter.adManager;
            if (null != adManager) {
                // Reports the presenter's entity; in the click flow it is the same object passed
                // to openAppAd.
                adManager.onAdAppActive(adPresenter.entity);
                adPresenter.reportEvent("AD_APP_ACTIVE");
            }
            AdLog.debug("ToSdk", "应用广告打开成功上报");
        } catch (Throwable e) {
            AdLog.error("ToSdk", "应用广告打开失败", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((AdPresenter) presenter).release();
        // Clears the static request on destroy, so it must be set again before every launch. It is
        // kept while the screen is recreated for a configuration change, such as a rotation.
        if (!isChangingConfigurations()) {
            currentRequest = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Any registration error is swallowed and returned as null, the same value returned when
        // no sticky broadcast matches.
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            return null;
        }

    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is ignored here.
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Lets subclasses send the close and complete listener events when they end the ad.
     */
    public void reportDismiss() {
        AdPresenter adPresenter = (AdPresenter) presenter;
        adPresenter.reportDismiss();
    }
}
