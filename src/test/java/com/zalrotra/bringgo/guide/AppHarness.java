package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.FileServer;

/**
 * Runs the stub server of stubs/ for the app, opens its main screen, and lets its background work
 * finish.
 */
public class AppHarness {

    /** The main screen after a region and language were picked, its pages loaded. */
    public static BringGoMainActivity openMainScreen(String language, int packageIndex) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("BringGo_Guide", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST", true).putString("LANGUAGE", language).putInt("PACKAGE", packageIndex)
                .commit();
        BringGoMainActivity activity = Robolectric.setupActivity(BringGoMainActivity.class);
        settle();
        return activity;
    }

    /** Serves stubs/data and points the JVM's HTTP proxy settings at it. */
    public static HttpServer startStubServer() throws IOException {
        HttpServer server = FileServer.start(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Runs the stub server during each test of a class. */
    public static class StubServer extends ExternalResource {
        private HttpServer mServer;

        @Override
        protected void before() throws IOException {
            mServer = startStubServer();
        }

        @Override
        protected void after() {
            mServer.stop(0);
        }
    }

    /** Back opens the exit dialog: No keeps the screen, Yes closes it. */
    public static void assertBackAsksBeforeClosing(Activity activity) {
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_message),
                ((TextView) exit.findViewById(R.id.dialog_text)).getText().toString());
        exit.findViewById(R.id.button_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Idles the main looper, 100 ms of its clock a step, until done holds or 20 s have passed. */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until no AsyncTask runs or waits and the main looper has had 2 s of quiet. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        waitUntil(() -> {
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 20;
        });
    }
}
