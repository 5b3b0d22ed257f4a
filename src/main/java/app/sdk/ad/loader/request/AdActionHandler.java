/*
 * Starts the download of an ad's app through Android's DownloadManager, guarded by the storage
 * permission. Without the permission the call only requests it and returns; once granted, the
 * enqueued request carries the ad's download URL and uses the ad's subtitle as the download title.
 */
package app.sdk.ad.loader.request;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * The action of an app ad that has no jump url and is not installed: download the app.
 */
public class AdActionHandler {

    /**
     * Holder idiom: the nested class, and so the instance, is created on first access to
     * Holder.instance.
     */
    public static class Holder {
        public static final AdActionHandler instance = new AdActionHandler();
    }

    /**
     * Without the storage permission it is asked for with 7527, and AdActivity calls this again
     * once it is granted.
     */
    public void handle(Activity activity, AdRequest request) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, 7527);
            return;
        }
        StyleAdEntity entity = request.entity;
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse(entity.mDownloadUrl)).setTitle(entity.mSubTitle));
    }
}
