/*
 * Passes a prepared MediaPlayer's duration and the ad entity to ToRewardAdActivity. The
 * hasPrepared check means a later onPrepared for the same activity is ignored.
 */
package app.ad.view;

import android.media.MediaPlayer;

import app.sdk.ad.util.AdLog;

import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * video preparedListener
 */

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final StyleAdEntity entity;
    public final ToRewardAdActivity activity;

    public VideoPreparedListener(ToRewardAdActivity activity, StyleAdEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AdLog.debug("ToSdk", "onPrepared", mp.getDuration());
        if (!ToRewardAdActivity.hasPrepared(activity)) {
            // getDuration is in milliseconds, as MediaPlayer reports it.
            ToRewardAdActivity.handlePrepared(activity, entity, mp.getDuration());
        }
    }
}
