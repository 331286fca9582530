/*
 * Exercises the manual download from the manual tab under network states set through the
 * ConnectivityManager shadow. With Wi-Fi the download starts at once, mobile asks first, and no
 * network shows a notice. mServer is a JUnit rule, so it wraps every test here. The download cases
 * call AppHarness.settle before asserting, then check the file in the app's external files folder,
 * the dialog text and whether a viewer was started.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ManualDownloadTest {
    private static final String MANUAL = "BringGo_EU_ENUK_UserManual.pdf";
    @Rule
    public final AppHarness.StubServer mServer = new AppHarness.StubServer();

    /**
     * A negative type clears the active network, as noNetworkShowsNotice does with -1; any other
     * value installs a connected, available network of that type.
     */
    private static void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /** Taps the English manual button of the Europe manual tab. */
    private static BringGoMainActivity tapEnglishManual() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        activity.findViewById(R.id.manual_tab).performClick();
        // btn_first is the button MainScreenTest expects to be labelled English, matching the
        // MANUAL file name.
        activity.findViewById(R.id.btn_first).performClick();
        return activity;
    }

    /**
     * Expects the dialog's layout to hold dialog_text; a dialog without it makes findViewById
     * return null and this line throw.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void wifiDownloadSavesManualAndOpensPdfViewer() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        BringGoMainActivity activity = tapEnglishManual();
        AppHarness.settle();

        File saved = new File(activity.getExternalFilesDir(null), MANUAL);
        // The saved manual must equal, byte for byte, the copy in stubs/data, resolved against the
        // test's working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data", MANUAL).toPath()),
                Files.readAllBytes(saved.toPath()));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // Uri.fromFile gives the file: URI of the saved copy, so the viewer must be pointed at
        // that exact file.
        assertEquals(Uri.fromFile(saved), viewer.getData());
    }

    @Test
    public void mobileNetworkAsksFirstAndNoDownloadsNothing() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        BringGoMainActivity activity = tapEnglishManual();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connect3gmsg), message(ask));
        // Cancelling must leave no file and start no activity, which the checks below cover.
        ask.findViewById(R.id.button_cancel).performClick();
        AppHarness.settle();

        assertFalse(ask.isShowing());
        assertFalse(new File(activity.getExternalFilesDir(null), MANUAL).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsNotice() throws Exception {
        setNetwork(-1);
        BringGoMainActivity activity = tapEnglishManual();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(activity.getString(R.string.network_error), message(notice));
    }

    @Test
    public void manualTheServerLacksShowsErrorAndOpensNoViewer() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        activity.findViewById(R.id.manual_tab).performClick();
        // btn_second, labelled Deutsch on this tab, requests a manual that the server has no file
        // for.
        activity.findViewById(R.id.btn_second).performClick();
        AppHarness.settle();

        assertEquals(activity.getString(R.string.load_manual_error_message),
                message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unsavableManualShowsErrorThatClosesScreen() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        File folder = activity.getExternalFilesDir(null);
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // The folder is emptied first because delete fails on a non-empty directory. A plain file
        // at its path then makes saving the manual into it fail. listFiles clears only one level,
        // so a subfolder with contents would fail this assert.
        assertTrue(folder.delete() && folder.createNewFile());

        activity.findViewById(R.id.manual_tab).performClick();
        activity.findViewById(R.id.btn_first).performClick();
        AppHarness.settle();

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.load_manual_error_message), message(error));
        // Dismissing this error through button_single must also finish the screen.
        error.findViewById(R.id.button_single).performClick();
        assertTrue(activity.isFinishing());
    }
}
