/*
 * Robolectric tests of the home screen, each started through start, which queues one scripted
 * update-check reply on the AppTest mock server, launches MainActivity and waits until the server
 * has seen a new request. The tests then check the device id kept in MyApplication.imei, the five
 * bottom tabs against the pager, the top-bar buttons, the back key and the status-bar tint. They
 * also cover the update dialog with its download, install broadcast and leftover-file steps.
 * MyApplication.imei is static and is cleared on every start, so each launch derives the id
 * afresh.
 */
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
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
    /**
     * The one Robolectric application, used for system services, granted permissions, sent
     * broadcasts and the record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the home screen with the server's reply to the update check: a, and the version in c. */
    private MainActivity start(String a, String version) throws Exception {
        // Clearing the static id makes the next launch derive it again, so a second start shows
        // where the id comes from rather than reusing the field.
        MyApplication.imei = null;
        // The reply carries a status in a, a message in b and the update in c; by
        // noDialogUnlessTheVersionIsNewer, a of "0" logs b under the gamebox tag, and by the tests
        // below the text of c is the dialog body and download_url the address the download request
        // records.
        server.enqueue(new MockResponse().setBody("{\"a\":\"" + a + "\",\"b\":\"停止更新\",\"c\":{\"version\":\"" + version
                + "\",\"text\":\"修复问题\",\"download_url\":\"http://127.0.0.1:1/box.apk\"}}"));
        // The count is taken before launch so that the wait below ends on this launch's request,
        // not on one from an earlier start.
        int requests = server.getRequestCount();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> server.getRequestCount() > requests);
        // The fixed sleep gives the reply time to arrive off the main thread before the last
        // waitFor.
        Thread.sleep(400);
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void startKeepsOneSavedIdWithoutPhonePermission() throws Exception {
        start("1", "1");
        // Without READ_PHONE_STATE the id must parse as a UUID and print back unchanged, and it
        // must equal the value saved under "imeil".
        String saved = SaveUserInfoManager.getInstance(app).get("imeil");
        assertEquals(saved, UUID.fromString(MyApplication.imei).toString());
        // A second start, with the field cleared again, must come back with the same saved id, not
        // a fresh UUID.
        start("1", "1");
        assertEquals(saved, MyApplication.imei);
    }

    @Test
    public void startUsesThePhoneIdWithPermission() throws Exception {
        // With the permission granted and a device id set on the shadowed TelephonyManager, the
        // phone's own id is used instead of a saved UUID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        start("1", "1");
        assertEquals("860000000000001", MyApplication.imei);
    }

    @Test
    public void tabsAndSwipesSelectThePage() throws Exception {
        MainActivity activity = start("1", "1");
        // The three arrays are indexed by page: the tab layout, its selected icon and the title,
        // where "" stands for a hidden title on page 0.
        int[] tabs = {R.id.ll_game, R.id.ll_gift, R.id.ll_deal, R.id.ll_message, R.id.ll_user};
        int[] selected = {R.mipmap.bottom_homepage_selected, R.mipmap.bottom_game_selected,
                R.mipmap.bottom_deal_selected, R.mipmap.bottom_message_selected, R.mipmap.bottom_user_selected};
        String[] titles = {"", "游戏中心", "交易", "游戏开服", "我的主页"};
        ViewPager pager = activity.findViewById(R.id.vp_content);
        int green = activity.getResources().getColor(R.color.common_green_h);
        for (int i = -1; i < 10; i++) {
            // (i + 1) * 2 % 5 gives page 0 for i = -1 (the start state, no action), then 2, 4, 1,
            // 3, 0 by tab clicks for i = 0 to 4, and the same order again by setCurrentItem for i
            // = 5 to 9. Every page is thus reached both by tap and by swipe.
            int tab = (i + 1) * 2 % 5;
            if (i >= 5) {
                pager.setCurrentItem(tab);
            } else if (i >= 0) {
                activity.findViewById(tabs[tab]).performClick();
            }
            assertEquals(tab, pager.getCurrentItem());
            for (int j = 0; j < 5; j++) {
                ViewGroup view = activity.findViewById(tabs[j]);
                // Each tab is a group whose child 0 is the icon and child 1 the label;
                // getCreatedFromResId names the mipmap the icon was loaded from.
                int icon = shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId();
                // Only the current tab may show its selected icon and green label; every other tab
                // must show neither.
                assertEquals(j == tab, icon == selected[j]);
                assertEquals(j == tab, ((TextView) view.getChildAt(1)).getCurrentTextColor() == green);
            }
            TextView title = activity.findViewById(R.id.navigation_tv);
            assertEquals(titles[tab], title.getVisibility() == View.GONE ? "" : title.getText().toString());
            // The top panel is hidden only on page 2, and the search button is visible only on
            // page 0.
            assertEquals(tab == 2, activity.findViewById(R.id.ll_topPanel).getVisibility() == View.GONE);
            assertEquals(tab == 0, activity.findViewById(R.id.btn_search).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void topBarOpensItsScreens() throws Exception {
        MainActivity activity = start("1", "1");
        // Buttons and screens pair by index; both search buttons lead to SearchActivity.
        int[] buttons = {R.id.ib_kefu, R.id.ib_download, R.id.ib_search, R.id.btn_search};
        Class<?>[] screens = {ServiceActivity.class, GameDownloadActivity.class, SearchActivity.class, SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass checks only the screen
            // opened by its own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnceAsksForASecondPress() throws Exception {
        MainActivity activity = start("1", "1");
        // The first back press must be consumed (true), show the toast and leave the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusBarIsTranslucentAndTinted() throws Exception {
        MainActivity activity = start("1", "1");
        // One toolbar-coloured view after launch; after settoolbar there are two.
        assertEquals(1, tintViews(activity));
        activity.settoolbar();
        assertEquals(2, tintViews(activity));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    /**
     * Counts only direct children of the decor view that are visible and filled with the toolbar
     * colour.
     */
    private static int tintViews(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getBackground() instanceof ColorDrawable && child.getVisibility() == View.VISIBLE
                    && ((ColorDrawable) child.getBackground()).getColor() == activity.getResources().getColor(R.color.toolbarcolor)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // By these tests a reply version of "1" or lower does not count as newer, while "2" and
        // "3" do and open the dialog.
        start("1", "2");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.dialog_update_content)).getText().toString());
        dialog.findViewById(R.id.dialog_update_download).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The update's download is taken as the last request the shadowed DownloadManager
        // recorded.
        long id = shadowOf(downloads).getRequestCount() - 1;
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://127.0.0.1:1/box.apk", shadowOf(request).getUri().toString());
        // This is the same file that leftoverUpdateIsDeleted plants before launch.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/游戏盒子.apk"));
        // A completion broadcast for some other download must start nothing; only the update's own
        // id opens the installer.
        long other = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/other.apk")));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> true);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is ACTION_VIEW on the very file the download was told to write.
        assertEquals(shadowOf(request).getDestination().getPath(), install.getData().getPath());

        // A later start with a newer version shows the dialog again, and its close button
        // dismisses it without downloading.
        start("1", "3");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_update_colse).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogUnlessTheVersionIsNewer() throws Exception {
        // Pairs of (a, version): the same version, an older one, a non-numeric one, and a of "0"
        // with a higher version; none may show a dialog.
        String[][] replies = {{"1", "1"}, {"1", "0"}, {"1", "abc"}, {"0", "9"}};
        for (String[] reply : replies) {
            // Resetting the shadows makes each case see only its own dialog and toast.
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            start(reply[0], reply[1]);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // Only the non-numeric version gives the toast.
            assertEquals(reply[1].equals("abc") ? "更新失败，版本号异常" : null, ShadowToast.getTextOfLatestToast());
            assertEquals(reply[0].equals("0"), ShadowLog.getLogsForTag("gamebox").stream().anyMatch(log -> log.msg.equals("停止更新")));
        }
        // With the server shut down the update check cannot get a reply, yet the tabs must still
        // work, so a tap on the user tab moves the pager to page 4.
        server.shutdown();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Thread.sleep(300);
        waitFor(() -> true);
        activity.findViewById(R.id.ll_user).performClick();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void leftoverUpdateIsDeleted() throws Exception {
        // The file sits where the update download is saved.
        File leftover = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk");
        leftover.getParentFile().mkdirs();
        assertTrue(leftover.createNewFile());
        start("0", "1");
        // A start with a of "0" keeps the leftover, and a start with a of "1" and no newer version
        // deletes it.
        assertTrue(leftover.exists());
        start("1", "1");
        assertFalse(leftover.exists());
    }
}
