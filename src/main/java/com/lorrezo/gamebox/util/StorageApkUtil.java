/*
 * Checks for and deletes APK files in the public Downloads folder.
 */
package com.lorrezo.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录里的apk
 */
public class StorageApkUtil {

    public static boolean isApkExit(String name) {
        // name excludes the extension; for example, "game" checks Downloads/game.apk.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk").exists();
    }

    /**
     * 删除文件, and tells the media scanner that it is gone
     */
    public static void deleteFile(File file, Context context) {
        // The media scanner is told only after a successful delete; if the file is missing,
        // nothing is sent.
        if (file.delete()) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }
}
