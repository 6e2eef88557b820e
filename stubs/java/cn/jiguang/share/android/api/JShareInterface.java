/*
 * Stand-in for the JShare share service, which no registry here serves: hands a share on to the platform's app
 * with a send intent built from the params; onError when no app takes it, onComplete when one does.
 */
package cn.jiguang.share.android.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class JShareInterface {
    private static Context context;

    public static void init(Context context) {
        JShareInterface.context = context.getApplicationContext();
    }

    public static void share(String platform, ShareParams params, PlatActionListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.startsWith("Wechat") ? "com.tencent.mm" : "com.tencent.mobileqq")
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, params.text + " " + params.url)
                .putExtra("shareType", params.shareType)
                .putExtra("imageData", params.imageData)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (params.imageUrl != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.imageUrl));
        }
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            listener.onError(new Platform(platform), 9, -1, new ActivityNotFoundException(platform + " is not installed"));
            return;
        }
        context.startActivity(intent);
        listener.onComplete(new Platform(platform), 9, new HashMap<String, Object>());
    }
}
