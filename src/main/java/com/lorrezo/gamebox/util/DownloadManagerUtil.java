/*
 * Hands an APK download to the system DownloadManager, which carries it on outside the app. The
 * single shared instance holds no state.
 */
package com.lorrezo.gamebox.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统的DownloadManager下载新版本
 */
public class DownloadManagerUtil {
    private static final DownloadManagerUtil INSTANCE = new DownloadManagerUtil();

    public static DownloadManagerUtil getInstance() {
        return INSTANCE;
    }

    public long downloadAPK(String url, Activity activity) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Every call targets the same file name in the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "游戏盒子.apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Returns the id that DownloadManager assigns to the queued download, for later queries or
        // removal.
        return ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
