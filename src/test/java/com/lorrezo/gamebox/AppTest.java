package com.lorrezo.gamebox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrezo.gamebox.network.HttpUrl;
import com.lorrezo.gamebox.util.MyApplication;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;

/** A game-box server on this machine for each test, and a wait that lets the main looper run. */
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        HttpUrl.URL_RELEASE = server.url("/").toString();
        MyApplication.isLogined = false;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs what waits on the main looper until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
