/*
 * Drives the reward-ad module through Robolectric. Ads go into the shared AdManager's lists;
 * load() runs AdLoader and pumps the main looper until its callback fires, and launch() and show()
 * build ToRewardAdActivity for a request registered with a RecordingListener. Tests check three
 * outlets: sdk.calls for what the ad manager was told, the ToSdk log for report lines, and
 * listener.calls for the app's callbacks. Video events are fired by hand through the VideoView
 * shadow.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import app.ad.loader.AdLoader;
import app.ad.presenter.AdPresenter;
import app.ad.view.AdActivity;
import app.sdk.ad.loader.request.AdRequest;
import app.sdk.ad.loader.request.AdTracker;

import com.tmsdk.ManagerCreator;
import com.tmsdk.TMSDKContext;
import com.tmsdk.module.ad.AdConfig;
import com.tmsdk.module.ad.AdManager;
import com.tmsdk.module.ad.StyleAdEntity;
import com.to.tosdk.R;
import com.to.tosdk.activity.ToWebViewActivity;
import com.to.tosdk.activity.view.ToRewardAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * ManagerCreator hands out one shared AdManager, so its call log outlives each test; setUp
     * clears the log, and each test sets the ad lists it needs.
     */
    private final AdManager sdk = ManagerCreator.getManager(AdManager.class);
    private final RecordingListener listener = new RecordingListener();
    /**
     * web has a jump URL, while app1 and app2 have none, so a click on them opens or downloads the
     * app.
     */
    private final StyleAdEntity web = ad("k1", "com.web", "http://ads.test/page");
    private final StyleAdEntity app1 = ad("k2", "com.game", null);
    private final StyleAdEntity app2 = ad("k3", "com.shop", null);

    private static StyleAdEntity ad(String key, String pkg, String jumpUrl) {
        return new StyleAdEntity(key, pkg, "title " + key, jumpUrl, "http://ads.test/" + key + ".mp4", "http://ads.test/" + key + ".apk");
    }

    @Before
    public void setUp() {
        TMSDKContext.init(app);
        sdk.calls.clear();
    }

    /**
     * Returns the loaded ad, the failure message, the marker string if the ad arrived off the main
     * thread, or null if nothing came within about 5 s. The marker makes a delivery on the wrong
     * thread fail equality checks.
     */
    private Object load(int adType) throws InterruptedException {
        final Object[] result = new Object[1];
        AdLoader.loadAd(adType, new AdLoader.LoadCallback() {
            @Override
            public void onAdLoaded(AdManager adManager, StyleAdEntity entity) {
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? entity : "off the main thread";
            }

            @Override
            public void onLoadFailed(String msg) {
                result[0] = msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /**
     * Makes a package count as installed; with launchable set it also gets a MAIN/LAUNCHER
     * activity, so the module can open the app instead of logging a failure.
     */
    private void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = new ActivityInfo();
            resolveInfo.activityInfo.packageName = pkg;
            resolveInfo.activityInfo.name = pkg + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), resolveInfo);
        }
    }

    /**
     * Each call wraps the ad in a new AdRequest, so the listener is tied to this request object
     * only.
     */
    private AdRequest request(StyleAdEntity entity) {
        AdRequest request = new AdRequest(sdk, entity);
        AdTracker.instance.registry.register(request, listener);
        return request;
    }

    /**
     * Hands over the request through the static AdActivity.currentRequest, then builds the screen
     * with ad type 1; setup() runs create, start, postCreate and resume and makes the screen
     * visible.
     */
    private ActivityController<ToRewardAdActivity> launch(StyleAdEntity entity) {
        AdActivity.currentRequest = request(entity);
        Intent intent = new Intent(app, ToRewardAdActivity.class).putExtra("intent_key_ad_type", 1);
        return Robolectric.buildActivity(ToRewardAdActivity.class, intent).setup();
    }

    private ToRewardAdActivity show(StyleAdEntity entity) {
        return launch(entity).get();
    }

    private static ShadowVideoView video(ToRewardAdActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_view));
    }

    /**
     * Matches a whole log message exactly under the ToSdk tag, which AdEventReporter uses.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToSdk")) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * com.web is installed, so type 1 skips it and takes app1; type 2 reads the
     * COIN_DOWNLOAD_APP_AD list and takes app2. Each result counts only if it arrived on the main
     * thread.
     */
    @Test
    public void loadsFirstAdNeitherInstalledNorShownOnMainThread() throws Exception {
        sdk.setAds(AdConfig.BUSINESS.COIN_VIDEO_EXIT, Arrays.asList(web, app1, app2));
        sdk.setAds(AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD, Collections.singletonList(app2));
        install("com.web", false);

        assertEquals(app1, load(1));
        assertEquals(app2, load(2));
    }

    /**
     * With web installed and app1 recorded as shown, type 1 must give app2, and after that app1's
     * shown record must be gone.
     */
    @Test
    public void takesLastAdAndClearsRecordsWhenAllOthersAreInstalledOrShown() throws Exception {
        sdk.setAds(AdConfig.BUSINESS.COIN_VIDEO_EXIT, Arrays.asList(web, app1, app2));
        install("com.web", false);
        AdLoader.saveShownRecord(app1);

        assertEquals(app2, load(1));
        assertFalse(AdLoader.wasShown(app1));
    }

    /**
     * An empty list, and a list holding only an installed ad and a null, both end in the
     * load-failure message.
     */
    @Test
    public void failsWithNoAd() throws Exception {
        sdk.setAds(AdConfig.BUSINESS.COIN_DOWNLOAD_APP_AD, Collections.<StyleAdEntity>emptyList());

        assertEquals("加载不到广告", load(0));

        sdk.setAds(AdConfig.BUSINESS.COIN_VIDEO_EXIT, Arrays.asList(web, null));
        install("com.web", false);
        assertEquals("加载不到广告", load(1));
    }

    /**
     * Displaying app1 records it as shown, so a type 1 load over app1, app2 and web passes it over
     * for app2 until the records are cleared.
     */
    @Test
    public void displayedAdIsRecordedAndSkippedUntilCleared() throws Exception {
        show(app1);
        sdk.setAds(AdConfig.BUSINESS.COIN_VIDEO_EXIT, Arrays.asList(app1, app2, web));

        assertTrue(AdLoader.wasShown(app1));
        assertEquals(app2, load(1));
        AdLoader.clearShownRecords();
        assertFalse(AdLoader.wasShown(app1));
    }

    /**
     * other is registered for a separate AdRequest around the same ad and must hear nothing,
     * because callbacks follow the request object, not the ad.
     */
    @Test
    public void showsAdVideoAndTellsSdkReportAndListener() {
        RecordingListener other = new RecordingListener();
        AdTracker.instance.registry.register(new AdRequest(sdk, web), other);

        ActivityController<ToRewardAdActivity> controller = launch(web);
        ToRewardAdActivity activity = controller.get();

        assertEquals(web.mVideoUrl, video(activity).getVideoURIString());
        // Exactly one display reaches the ad manager; the report line holds the package, the ad
        // type from the intent and the action.
        assertEquals(Collections.singletonList("onAdDisplay " + web), sdk.calls);
        assertTrue(logged("report com.web 1 AD_DISPLAY"));
        assertEquals(Collections.singletonList("onAdShow"), listener.calls);
        assertTrue(other.calls.isEmpty());
        // Back is consumed and the screen keeps running, so the back key cannot skip the video.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After rotation, the screen that is returned must show the same video and must not be
        // finishing.
        ToRewardAdActivity rotated = controller.configurationChange(landscape).get();
        assertEquals(web.mVideoUrl, video(rotated).getVideoURIString());
        assertFalse(rotated.isFinishing());
    }

    @Test
    public void finishesWithoutAd() {
        ToRewardAdActivity activity = show(null);

        assertTrue(activity.isFinishing());
        assertTrue(sdk.calls.isEmpty());
        // A presenter over a null ad still reports; the log shows an empty package between two
        // spaces and ad type 2 from the constructor.
        new AdPresenter(2, activity, new AdRequest(sdk, null)).reportEvent("AD_CLICK");
        assertTrue(logged("report  2 AD_CLICK"));

        // A request without an ad manager, launched with no intent extras, must also finish.
        AdActivity.currentRequest = new AdRequest(null, app1);
        assertTrue(Robolectric.buildActivity(ToRewardAdActivity.class).setup().get().isFinishing());
    }

    /**
     * Playback starts only on the first prepare: after a pause, a second prepare leaves the video
     * paused.
     */
    @Test
    public void playsOnFirstPrepareOnlyAndClosesAtTheEnd() throws Exception {
        ToRewardAdActivity activity = show(web);
        ShadowVideoView video = video(activity);
        MediaPlayer player = RewardAdExample.preparedPlayer(web.mVideoUrl);

        video.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ((VideoView) activity.findViewById(R.id.video_view)).pause();
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        // The error listener returns false and logs what and extra; 1 and -1004 are
        // MediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO.
        assertFalse(video.getOnErrorListener().onError(player, 1, -1004));
        assertTrue(logged("onError what:1 extra:-1004"));

        // Completion alone adds onAdClose then onAdComplete after the onAdShow from launch, and it
        // finishes the screen.
        video.getOnCompletionListener().onCompletion(player);
        assertEquals(Arrays.asList("onAdShow", "onAdClose", "onAdComplete"), listener.calls);
        assertTrue(activity.isFinishing());
    }

    /**
     * A click on an ad with a jump URL tells the ad manager and the listener, reports AD_CLICK and
     * starts ToWebViewActivity with that URL.
     */
    @Test
    public void clickWithJumpUrlOpensWebPage() {
        ToRewardAdActivity activity = show(web);

        activity.findViewById(R.id.video_view).performClick();

        assertTrue(sdk.calls.contains("onAdClick " + web));
        assertEquals(Arrays.asList("onAdShow", "onAdClick"), listener.calls);
        assertTrue(logged("report com.web 1 AD_CLICK"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ToWebViewActivity.class.getName(), started.getComponent().getClassName());
        ViewGroup page = Robolectric.buildActivity(ToWebViewActivity.class, started).setup().get().findViewById(android.R.id.content);
        assertEquals(web.mJumpUrl, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    /**
     * An installed, launchable app is opened by its package and reported as AD_APP_ACTIVE.
     */
    @Test
    public void clickOnInstalledAppOpensIt() {
        install("com.game", true);
        ToRewardAdActivity activity = show(app1);

        activity.findViewById(R.id.video_view).performClick();

        assertEquals("com.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(sdk.calls.contains("onAdAppActive " + app1));
        assertTrue(logged("report com.game 1 AD_APP_ACTIVE"));
    }

    /**
     * The app is installed but has no launcher activity: the test expects a logged failure, no
     * app-active call, and the screen left running.
     */
    @Test
    public void installedAppWithoutLaunchIntentIsLoggedAsFailure() {
        install("com.game", false);
        ToRewardAdActivity activity = show(app1);

        activity.findViewById(R.id.video_view).performClick();

        assertTrue(logged("应用广告打开失败"));
        assertFalse(sdk.calls.contains("onAdAppActive " + app1));
        assertFalse(activity.isFinishing());
    }

    /**
     * An app that is not installed and has no jump URL takes the download path, gated on the
     * storage permission with request code 7527.
     */
    @Test
    public void clickOnAppNotInstalledDownloadsOnceStorageIsGranted() {
        ToRewardAdActivity activity = show(app1);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.findViewById(R.id.video_view).performClick();
        assertEquals(7527, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // The permission is now held, but a denied result must still start no download.
        shadowOf(app).grantPermissions(permissions);
        activity.onRequestPermissionsResult(7527, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, shadowOf(downloads).getRequestCount());
        // Only a granted result enqueues a download, exactly one, with the ad's apk URL and its
        // subtitle as the title.
        activity.onRequestPermissionsResult(7527, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request download = shadowOf(downloads).getRequest(0);
        assertEquals(app1.mDownloadUrl, shadowOf(download).getUri().toString());
        assertEquals(app1.mSubTitle, shadowOf(download).getTitle());
    }
}
