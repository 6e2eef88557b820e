/*
 * Initialises JShareInterface once at app start. Static fields that any class can read or set hold
 * the login and device state.
 */
package com.lorrezo.gamebox.util;

import android.app.Application;

import cn.jiguang.share.android.api.JShareInterface;

public class MyApplication extends Application {
    public static String imei;
    public static String phoneType = "android";
    public static boolean isLogined;
    public static String id = "";

    @Override
    public void onCreate() {
        super.onCreate();
        JShareInterface.init(this);
    }
}
