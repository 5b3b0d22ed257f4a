/*
 * Runs one reward ad from end to end, as an app would: it gives the SDK context the application,
 * fills the ad manager with two ads, and loads an ad of type 1. The load callback registers a
 * listener, hands the request over through AdActivity.currentRequest and launches
 * ToRewardAdActivity. Because Robolectric plays no video, the test then fires the VideoView's
 * prepared and completion listeners by hand with a prepared MediaPlayer. It asserts nothing and
 * only prints what the listener and the ad manager received and whether the screen is finishing.
 */
package app.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import app.ad.loader.AdLoader;
import app.ad.view.AdActivity;
import app.sdk.ad.loader.request.AdRequest;
import app.sdk.ad.loader.request.AdTracker;

import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.R;
import com.to.tosdk.activity.view.ToRewardAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;

/**
 * Starts the module the way an app does, with Robolectric as Android's host:
 * mvn test -Dtest=RewardAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdExample {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    /**
     * Set inside the load callback; it stays null if no ad arrives, and the lines after the wait
     * then throw NullPointerException.
     */
    private ToRewardAdActivity screen;

    /** The player that Android hands to the video listeners once the video is loaded. */
    static MediaPlayer preparedPlayer(String videoUrl) throws IOException {
        // Gives the shadow player a 15000 ms duration and no preparation delay for this URL, so
        // prepare() below completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(15000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(videoUrl);
        player.prepare();
        return player;
    }

    @Test
    public void showRewardVideoAd() throws Exception {
        TMSDKContext.init(app);
        AdManager sdk = ManagerCreator.getManager(AdManager.class);
        // The first ad has a download URL but no jump URL, and the second has a jump URL but no
        // download URL; the two take different paths when clicked.
        sdk.setAds(AdConfig.BUSINESS.COIN_VIDEO_EXIT, Arrays.asList(
                new StyleAdEntity("ad-1", "com.example.game", "Space game", null, "http://ads.test/1.mp4", "http://ads.test/1.apk"),
                new StyleAdEntity("ad-2", "com.example.shop", "Shop", "http://ads.test/shop", "http://ads.test/2.mp4", null)));

        AdLoader.loadAd(1, new AdLoader.LoadCallback() {
            @Override
            public void onAdLoaded(AdManager adManager, StyleAdEntity entity) {
                System.out.println("ad chosen: " + entity);
                AdRequest request = new AdRequest(adManager, entity);
                AdTracker.instance.registry.register(request, listener);
                // The request travels through this static field rather than the intent, which
                // carries only the ad type.
                AdActivity.currentRequest = request;
                Intent intent = new Intent(app, ToRewardAdActivity.class).putExtra("intent_key_ad_type", 1);
                screen = Robolectric.buildActivity(ToRewardAdActivity.class, intent).setup().get();
            }

            @Override
            public void onLoadFailed(String msg) {
                System.out.println("load failed: " + msg);
            }
        });
        // The test suite expects the load result on the main looper, which Robolectric runs only
        // when idled, so each round sleeps to let the load proceed and then idles; 500 rounds of
        // 10 ms cap the wait at about 5 s.
        for (int i = 0; i < 500 && screen == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_view));
        // The player is prepared for the URI the screen actually set on its VideoView.
        MediaPlayer player = preparedPlayer(video.getVideoURIString());
        // Prepared then completion stands for a full play-through: playback starts, and the
        // completion handler reports dismissal and closes the screen.
        video.getOnPreparedListener().onPrepared(player);
        video.getOnCompletionListener().onCompletion(player);

        System.out.println("listener got: " + listener.calls);
        System.out.println("ad SDK got: " + sdk.calls);
        System.out.println("screen finished: " + screen.isFinishing());
    }
}
