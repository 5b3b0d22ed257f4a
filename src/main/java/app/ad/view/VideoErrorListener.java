/*
 * Logs MediaPlayer errors with their what and extra codes and returns false, so the player treats
 * them as unhandled and calls its completion listener.
 */
package app.ad.view;

import android.media.MediaPlayer;

import app.sdk.ad.util.AdLog;

import com.to.tosdk.activity.view.ToRewardAdActivity;

/**
 * video ErrorListener
 */

public class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public VideoErrorListener(ToRewardAdActivity activity) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdLog.debug("ToSdk", "onError", "what:" + what + " extra:" + extra);
        return false;
    }
}
