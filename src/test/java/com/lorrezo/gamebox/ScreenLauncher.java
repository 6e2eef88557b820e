package com.lorrezo.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorrezo.gamebox.ui.GameDetailsLIActivity;
import com.lorrezo.gamebox.ui.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric against the server that -Dgamebox.server names: MainActivity, or GameDetailsLIActivity
 * for -Dgid, lets the replies arrive and writes the screen to target/screen-main.png or target/screen-GID.png.
 * Asserts nothing; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void launch() throws Exception {
        String gid = System.getProperty("gid");
        Activity activity = gid == null ? Robolectric.setupActivity(MainActivity.class) : Robolectric.buildActivity(
                GameDetailsLIActivity.class, new Intent().putExtra("gid", gid)).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        draw(activity.getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x99000000);
            draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
        }
        try (OutputStream out = new FileOutputStream("target/screen-" + (gid == null ? "main" : gid) + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lays the view out on the canvas, centred, at the canvas' size or, for AT_MOST, at its own size within it. */
    private static void draw(View view, Canvas canvas, int mode) {
        int width = canvas.getWidth() * (mode == View.MeasureSpec.EXACTLY ? 10 : 9) / 10;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate((canvas.getWidth() - width) / 2f, (canvas.getHeight() - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
