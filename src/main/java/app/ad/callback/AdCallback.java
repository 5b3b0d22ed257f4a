/*
 * Operations a presenter calls on its host screen: close, dismiss, show an ad entity, open an
 * installed app's ad, and supply the activity.
 */
package app.ad.callback;

import android.app.Activity;

import androidx.annotation.WorkerThread;

import com.tmsdk.module.ad.BaseAdEntity;

/**
 * 广告展示的回调
 */
public interface AdCallback<AD extends BaseAdEntity> {

    void close();

    void dismissAd();

    @WorkerThread
    void showAd(AD entity);

    void openAppAd(AD entity);

    Activity getActivity();
}
