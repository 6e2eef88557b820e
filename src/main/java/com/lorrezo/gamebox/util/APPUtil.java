/*
 * Static helpers that ask the PackageManager about this app and others, start installs and
 * launches, and tint the status bar. Each lookup turns a missing package into a default value ("",
 * 0 or false) instead of throwing.
 */
package com.lorrezo.gamebox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.lorrezo.gamebox.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

public class APPUtil {

    /**
     * 沉浸式状态栏
     */
    public static void settoolbar(Window window, Activity activity) {
        // Translucent status bars need KitKat; on older versions the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            // The tint colors the area under the now translucent bar with the toolbar color.
            tintManager.setStatusBarTintResource(R.color.toolbarcolor);
        }
    }

    /**
     * 渠道号, the manifest's meta-data agentId
     */
    public static String getAgentId(Context context) {
        try {
            // Reads this app's own manifest entry; without GET_META_DATA, metaData is not filled.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("agentId");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAPPInstalled(Context context, String packageName) {
        try {
            // Any installed package resolves here; flags 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isApkFileExit(String path) {
        return new File(path).exists();
    }

    public static void openOtherApp(Context context, String packageName) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }
}
