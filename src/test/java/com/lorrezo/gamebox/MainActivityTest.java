package com.lorrezo.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.gamebox.db.SaveUserInfoManager;
import com.lorrezo.gamebox.ui.GameDownloadActivity;
import com.lorrezo.gamebox.ui.MainActivity;
import com.lorrezo.gamebox.ui.SearchActivity;
import com.lorrezo.gamebox.ui.ServiceActivity;
import com.lorrezo.gamebox.util.MyApplication;

import java.io.File;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(String update) throws Exception {
        MyApplication.imei = null;
        server.enqueue(new MockResponse().setBody(update));
        int requests = server.getRequestCount();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> server.getRequestCount() > requests);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static String update(String a, String version) {
        return "{\"a\":\"" + a + "\",\"b\":\"停止更新\",\"c\":{\"version\":\"" + version
                + "\",\"text\":\"修复问题\",\"download_url\":\"http://127.0.0.1:1/box.apk\"}}";
    }

    @Test
    public void startWithoutPhonePermissionKeepsOneSavedId() throws Exception {
        start(update("1", "1"));
        String saved = SaveUserInfoManager.getInstance(app).get("imeil");
        assertEquals(saved, MyApplication.imei);
        UUID.fromString(saved);
        start(update("1", "1"));
        assertEquals(saved, MyApplication.imei);
    }

    @Test
    public void startWithPhonePermissionUsesPhoneId() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        start(update("1", "1"));
        assertEquals("860000000000001", MyApplication.imei);
        assertEquals("", SaveUserInfoManager.getInstance(app).get("imeil"));
    }

    @Test
    public void tabsAndSwipesSelectThePage() throws Exception {
        MainActivity activity = start(update("1", "1"));
        int[] tabs = {R.id.ll_game, R.id.ll_gift, R.id.ll_deal, R.id.ll_message, R.id.ll_user};
        int[] icons = {R.id.ib_game, R.id.ib_gift, R.id.ib_deal, R.id.ib_message, R.id.ib_user};
        int[] labels = {R.id.tv_game, R.id.tv_gift, R.id.tv_deal, R.id.tv_message, R.id.tv_user};
        int[] selected = {R.mipmap.bottom_homepage_selected, R.mipmap.bottom_game_selected,
                R.mipmap.bottom_deal_selected, R.mipmap.bottom_message_selected, R.mipmap.bottom_user_selected};
        String[] titles = {"", "游戏中心", "交易", "游戏开服", "我的主页"};
        ViewPager pager = activity.findViewById(R.id.vp_content);
        int green = activity.getResources().getColor(R.color.common_green_h);
        assertTabSelected(activity, 0, icons, labels, selected[0], green);
        for (int i = 0; i < 10; i++) {
            int tab = i % 5;
            if (i < 5) {
                activity.findViewById(tabs[tab]).performClick();
            } else {
                pager.setCurrentItem((tab + 1) % 5);
                tab = (tab + 1) % 5;
            }
            assertEquals(tab, pager.getCurrentItem());
            assertTabSelected(activity, tab, icons, labels, selected[tab], green);
            TextView title = activity.findViewById(R.id.navigation_tv);
            assertEquals(tab == 0 ? View.GONE : View.VISIBLE, title.getVisibility());
            if (tab > 0) {
                assertEquals(titles[tab], title.getText().toString());
            }
            assertEquals(tab == 2 ? View.GONE : View.VISIBLE, activity.findViewById(R.id.ll_topPanel).getVisibility());
            assertEquals(tab == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btn_search).getVisibility());
        }
    }

    private static void assertTabSelected(MainActivity activity, int tab, int[] icons, int[] labels, int icon, int green) {
        for (int i = 0; i < 5; i++) {
            ImageView image = activity.findViewById(icons[i]);
            int resource = shadowOf(image.getDrawable()).getCreatedFromResId();
            TextView label = activity.findViewById(labels[i]);
            assertEquals(i == tab, resource == icon);
            assertEquals(i == tab, label.getCurrentTextColor() == green);
        }
    }

    @Test
    public void topBarOpensItsScreens() throws Exception {
        MainActivity activity = start(update("1", "1"));
        int[] buttons = {R.id.ib_kefu, R.id.ib_download, R.id.ib_search, R.id.btn_search};
        Class<?>[] screens = {ServiceActivity.class, GameDownloadActivity.class, SearchActivity.class, SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnceAsksForASecondPress() throws Exception {
        MainActivity activity = start(update("1", "1"));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusBarIsTranslucentAndTinted() throws Exception {
        MainActivity activity = start(update("1", "1"));
        assertEquals(1, tintViews(activity));
        activity.settoolbar();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertEquals(2, tintViews(activity));
    }

    private static int tintViews(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int color = activity.getResources().getColor(R.color.toolbarcolor);
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable && ((ColorDrawable) child.getBackground()).getColor() == color
                    && child.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        MainActivity activity = start(update("1", "2"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());
        dialog.findViewById(R.id.dialog_update_download).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        assertEquals("http://127.0.0.1:1/box.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/游戏盒子.apk"));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("/Download/游戏盒子.apk"));

        start(update("1", "3"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_update_colse).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogUnlessTheVersionIsNewer() throws Exception {
        String[][] replies = {{"1", "1"}, {"1", "0"}, {"0", "9"}, {"1", "abc"}};
        for (String[] reply : replies) {
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            start(update(reply[0], reply[1]));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(reply[1].equals("abc") ? "更新失败，版本号异常" : null, ShadowToast.getTextOfLatestToast());
        }
        server.shutdown();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ll_user).performClick();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void leftoverUpdateIsDeleted() throws Exception {
        File leftover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk");
        leftover.getParentFile().mkdirs();
        assertTrue(leftover.createNewFile());
        start(update("0", "1"));
        assertTrue(leftover.exists());
        start(update("1", "1"));
        assertFalse(leftover.exists());
    }
}
