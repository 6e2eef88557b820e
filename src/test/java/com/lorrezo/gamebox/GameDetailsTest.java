/*
 * Robolectric tests that drive the game detail screen against a local MockWebServer. A Dispatcher
 * answers by path with game details, download addresses, a picture and APK bytes, honouring Range
 * and throttling the body so a download can be paused partway. Each test opens the screen from a
 * login activity and waits on the main looper until the loaded game shows. It then clicks views
 * and checks the started intents, toasts, button texts and OkDownload tasks. The slow flag and
 * MyApplication's static login fields are shared state that tests set before acting.
 */
package com.lorrezo.gamebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.gamebox.ui.GameDetailsLIActivity;
import com.lorrezo.gamebox.ui.GameDownloadActivity;
import com.lorrezo.gamebox.ui.LoginActivity;
import com.lorrezo.gamebox.ui.WriteCommentsActivity;
import com.lorrezo.gamebox.util.MyApplication;
import com.lzy.okserver.OkDownload;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDetailsTest extends AppTest {
    /**
     * The APK bytes served for any unknown path; at 64 KiB, a throttled download arrives in many
     * chunks.
     */
    private static final byte[] APK = new byte[64 * 1024];
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server thread reads this while tests set it, hence volatile; true slows the APK body so
     * a click can pause the download.
     */
    private volatile boolean slow;
    private ActivityController<GameDetailsLIActivity> controller;
    private GameDetailsLIActivity activity;

    @Before
    public void serve() throws Exception {
        // A fixed seed gives identical bytes in every run, and assertInstalls compares the saved
        // file to them.
        new Random(7).nextBytes(APK);
        // Real PNG bytes, read relative to the working directory, so the screen has a picture it
        // can decode.
        byte[] picture = Files.readAllBytes(Paths.get("stubs/server/files/1.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the details and download paths read gid, and requests built by NetWork
                // always carry it.
                String gid = request.getRequestUrl().queryParameter("gid");
                String range = request.getHeader("Range");
                // A resume sends a header such as "bytes=4096-"; stripping the non-digits leaves
                // 4096 as the start offset.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                switch (request.getRequestUrl().encodedPath()) {
                    case "/game/details":
                        // gid "404" gets a 404 status, which the client reports through onError.
                        // Any other gid gets the same game, carrying its own id and package name.
                        return gid.equals("404") ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(
                                "{\"c\":{\"id\":\"" + gid + "\",\"gamename\":\"星际远征\",\"downloadnum\":\"12580\",\"gamesize\":\"86\","
                                + "\"pic1\":\"" + server.url("/pic.png") + "\",\"fuli\":[\"送VIP\",\"首充双倍\"],\"apkname\":\"com.example.game" + gid + "\"}}");
                    case "/game/download":
                        // gid "0" gets a refusal whose message the screen should toast; any other
                        // gid gets an APK URL on this server, such as /game11.apk.
                        return new MockResponse().setBody(gid.equals("0") ? "{\"a\":\"-1\",\"b\":\"游戏已下架\"}"
                                : "{\"a\":\"1\",\"c\":\"" + server.url("/game" + gid + ".apk") + "\"}");
                    case "/pic.png":
                        return new MockResponse().setBody(new Buffer().write(picture));
                    default:
                        // Any other path is treated as an APK; a ranged request gets 206 and only
                        // the bytes from the offset on, so from 4096 it sends 61440 bytes.
                        return new MockResponse().setResponseCode(range == null ? 200 : 206)
                                .setBody(new Buffer().write(APK, from, APK.length - from))
                                .throttleBody(slow ? 1024 : 16384, 50, TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    private void open(String gid) throws Exception {
        // startSelf starts the screen from a real activity; the next line takes that recorded
        // intent and builds the screen from it.
        GameDetailsLIActivity.startSelf(Robolectric.setupActivity(LoginActivity.class), gid);
        controller = Robolectric.buildActivity(GameDetailsLIActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        // The 404 game never loads, so there is no name to wait for.
        if (!gid.equals("404")) {
            waitFor(() -> text(R.id.detail_game_name).equals("星际远征"));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Intent waitForStarted() throws Exception {
        Intent[] started = new Intent[1];
        // The array holds the intent because a lambda can only capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void detailsShowTheGame() throws Exception {
        open("1");
        assertEquals("12580次下载 · 86M", text(R.id.detail_game_describe));
        assertEquals("送VIP", text(R.id.game_item_label1));
        assertEquals("首充双倍", text(R.id.game_item_label2));
        // The reply has two labels, so the second label shows and the third stays gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_item_label2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.game_item_label3).getVisibility());
        // The icon and the header image both load from the server's picture, so the test waits
        // until both are set.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.game_details_iv)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.top_background)).getDrawable() != null);
        CollapsingToolbarLayout bar = activity.findViewById(R.id.collapsingtoolbar);
        // While the bar is expanded the title is empty; collapsing it without animation should
        // bring in the game name.
        assertEquals("", bar.getTitle().toString());
        ((AppBarLayout) activity.findViewById(R.id.game_detail_appbar)).setExpanded(false, false);
        waitFor(() -> "星际远征".equals(String.valueOf(bar.getTitle())));

        open("404");
        // A 404 gives nothing to wait for, so the test sleeps briefly and runs the looper before
        // checking that the text stayed empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.detail_game_describe));
    }

    @Test
    public void tabsAndSwipesSwitchThePages() throws Exception {
        open("1");
        ViewPager pager = activity.findViewById(R.id.vp_game_details);
        int[] tabs = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        int[] sliders = {R.id.v_slider_1, R.id.v_slider_2, R.id.v_slider_3, R.id.v_slider_4, R.id.v_slider_5};
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        for (int i = 0; i < 10; i++) {
            // Stepping by 3 modulo 5 gives tabs 0,3,1,4,2, so each tab is visited twice: first by
            // click, then by setCurrentItem.
            int tab = (i * 3) % 5;
            if (i < 5) {
                click(tabs[tab]);
            } else {
                pager.setCurrentItem(tab);
            }
            assertEquals(tab, pager.getCurrentItem());
            for (int j = 0; j < 5; j++) {
                // Only the current tab uses the primary color and shows its slider; the others
                // keep their sliders invisible rather than gone.
                assertEquals(j == tab, ((TextView) activity.findViewById(tabs[j])).getCurrentTextColor() == primary);
                assertEquals(j == tab ? View.VISIBLE : View.INVISIBLE, activity.findViewById(sliders[j]).getVisibility());
            }
        }
    }

    @Test
    public void backClosesAndDownloadIconOpensDownloads() throws Exception {
        open("1");
        click(R.id.gamedetail_iv_download);
        assertEquals(GameDownloadActivity.class.getName(), waitForStarted().getComponent().getClassName());
        click(R.id.tv_back);
        // The back view must finish the screen instead of starting another activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentNeedsLogin() throws Exception {
        open("3");
        // AppTest starts each test logged out, so the comment icon must lead to login first.
        click(R.id.gamedetail_iv_comment);
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        MyApplication.isLogined = true;
        click(R.id.gamedetail_iv_comment);
        Intent comment = waitForStarted();
        assertEquals(WriteCommentsActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("3", comment.getStringExtra("gid"));
    }

    @Test
    public void shareHandsTheGameToEachPlatform() throws Exception {
        open("1");
        click(R.id.gamedetail_iv_share);
        assertEquals(LoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        MyApplication.isLogined = true;
        MyApplication.id = "42";
        String[] apps = {"com.tencent.mobileqq", "com.tencent.mm"};
        // share_qq appears twice: the first press runs with no share target installed, the second
        // after both packages are registered.
        int[] buttons = {R.id.share_qq, R.id.share_qq, R.id.share_wechat, R.id.share_moments, R.id.share_qzone};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            click(R.id.gamedetail_iv_share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertFalse(dialog.isShowing());
            if (i == 0) {
                // With no app able to take the share, nothing may start and no toast may show;
                // background work gets time to finish before the check.
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(shadowOf(app).getNextStartedActivity());
                assertNull(ShadowToast.getTextOfLatestToast());
                for (String name : apps) {
                    ComponentName share = new ComponentName(name, name + ".Share");
                    // Each package is registered as a handler of plain-text ACTION_SEND, so later
                    // shares have a target.
                    shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
                    shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
                }
                continue;
            }
            Intent shared = waitForStarted();
            // Indices 1 and 4 (share_qq, share_qzone) must reach the first package; indices 2 and
            // 3 must reach the second.
            assertEquals(apps[i == 1 || i == 4 ? 0 : 1], shared.getPackage());
            assertEquals("星际远征", shared.getStringExtra(Intent.EXTRA_SUBJECT));
            // The invite link is the server root plus welcome/index, with the logged-in id 42 as
            // uid.
            assertEquals("我在星际远征遭到攻击，请求支援！ " + server.url("/") + "welcome/index?uid=42", shared.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(server.url("/pic.png").toString(), shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            assertNotNull(shared.getParcelableExtra("imageData"));
            // Each successful share ends with a toast; the reset at the top of the loop keeps an
            // earlier toast from satisfying this wait.
            waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        click(R.id.gamedetail_iv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private void download(String gid) throws Exception {
        // Both storage permissions are granted so the download can write its file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(gid);
        assertEquals("下载", text(R.id.text_download));
        click(R.id.text_download);
        // The button text starts with 已下载 once progress shows, whatever the amount downloaded.
        waitFor(() -> text(R.id.text_download).startsWith("已下载"));
    }

    private void assertInstalls(String gid) throws Exception {
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must point at the very file the OkDownload task saved, and that file
        // must match the served bytes exactly.
        assertEquals(OkDownload.getInstance().getTask(gid).progress.filePath, install.getData().getPath());
        assertArrayEquals(APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void downloadInstallsThenOpensTheGame() throws Exception {
        download("11");
        // Once the task completes, the button turns to 安装 and an install starts without a click.
        waitFor(() -> text(R.id.text_download).equals("安装"));
        assertInstalls("11");
        // Clicking 安装 must start another install for the same file.
        click(R.id.text_download);
        assertInstalls("11");

        // Registering the game's package with a launcher activity makes the PackageManager report
        // it installed and able to launch.
        ComponentName game = new ComponentName("com.example.game11", "com.example.game11.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // Pausing and resuming makes the screen check the installed state again, so the button
        // should read 打开.
        controller.pause().resume();
        assertEquals("打开", text(R.id.text_download));
        click(R.id.text_download);
        assertEquals(game, waitForStarted().getComponent());
    }

    @Test
    public void pausedDownloadGoesOnToTheEnd() throws Exception {
        // A slow server keeps the download running long enough for the next click to pause it.
        slow = true;
        download("12");
        // A click during the download pauses it, and the button then offers 继续下载.
        click(R.id.text_download);
        waitFor(() -> text(R.id.text_download).equals("继续下载"));
        // Speed returns before the resume, and the resumed bytes must join the earlier ones into
        // an exact copy of APK.
        slow = false;
        click(R.id.text_download);
        waitFor(() -> text(R.id.text_download).equals("安装"));
        assertInstalls("12");
    }

    @Test
    public void comingBackShowsTheTask() throws Exception {
        slow = true;
        download("14");
        click(R.id.text_download);
        waitFor(() -> text(R.id.text_download).equals("继续下载"));
        // The screen is destroyed entirely and a new one is opened for the same game; the paused
        // task must still show.
        controller.pause().stop().destroy();
        open("14");
        assertEquals("继续下载", text(R.id.text_download));
    }

    @Test
    public void refusedDownloadsStartNothing() throws Exception {
        // Write permission is granted, so the refusal can only come from the server's reply.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("0");
        click(R.id.text_download);
        waitFor(() -> "游戏已下架".equals(ShadowToast.getTextOfLatestToast()));
        // A refused address must leave no download task behind.
        assertNull(OkDownload.getInstance().getTask("0"));

        // With the permission now denied, the screen is expected to toast 用户关闭权限申请 and queue
        // nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("13");
        click(R.id.text_download);
        waitFor(() -> "用户关闭权限申请".equals(ShadowToast.getTextOfLatestToast()));
        // Late background work gets time to run before the check that no task was created.
        Thread.sleep(300);
        assertNull(OkDownload.getInstance().getTask("13"));
    }
}
