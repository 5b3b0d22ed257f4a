/*
 * Plays one reward-video ad inside the frame AdActivity provides: it supplies the layout, forwards
 * a click on the video to the presenter, and in showAd points the VideoView at the ad's video URL
 * with prepared, error and completion listeners attached. hasPrepared and handlePrepared are
 * static hooks over private state: handlePrepared marks the video prepared and starts it, and
 * hasPrepared tells whether that has happened. When playback completes, the screen reports its
 * dismissal and closes.
 */
package com.to.tosdk.activity.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import app.ad.presenter.AdPresenter;
import app.ad.view.AdActivity;
import app.ad.view.VideoErrorListener;
import app.ad.view.VideoPreparedListener;

import com.tmsdk.module.ad.BaseAdEntity;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.R;

/**
 * The screen of one reward-video ad.
 */
public class ToRewardAdActivity extends AdActivity {
    private VideoView videoView;
    /**
     * Set by the first handlePrepared; nothing in this class resets it.
     */
    private boolean prepared;

    @Override
    public int getLayoutId() {
        return R.layout.to_reward_ad;
    }

    @Override
    public void initView() {
        videoView = findViewById(R.id.video_view);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdPresenter) presenter).onAdClicked();
            }
        });
    }

    @Override
    public void showAd(BaseAdEntity entity) {
        // Any entity type other than StyleAdEntity throws ClassCastException here.
        StyleAdEntity adEntity = (StyleAdEntity) entity;
        // The listeners are set before setVideoURI, which starts preparing, so the prepare and
        // error callbacks find them in place.
        videoView.setOnPreparedListener(new VideoPreparedListener(this, adEntity));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportDismiss();
                close();
            }
        });
        videoView.setVideoURI(Uri.parse(adEntity.mVideoUrl));
    }

    public static boolean hasPrepared(ToRewardAdActivity activity) {
        return activity.prepared;
    }

    public static void handlePrepared(ToRewardAdActivity activity, StyleAdEntity entity, int durationMillis) {
        activity.prepared = true;
        activity.videoView.start();
    }
}
