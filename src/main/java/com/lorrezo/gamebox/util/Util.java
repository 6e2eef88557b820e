/*
 * Small helpers that start activities, show toasts from any thread and load a bitmap from a URL.
 */
package com.lorrezo.gamebox.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Util {

    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 可在任何线程调用
     */
    public static void toast(final Context context, final String msg) {
        // Posting to the main looper lets background threads show a toast, because Toast needs a
        // looper thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * 网络图片转Bitmap, null when it can't be had
     */
    public static Bitmap netPicToBmp(String url) {
        // This call blocks on the network, so it belongs off the main thread; the stream closes
        // even when decoding fails.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
