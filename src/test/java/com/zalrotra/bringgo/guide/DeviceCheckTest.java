/*
 * Exercises the device check on the main screen against the stub server. Each test sets a device
 * model or a storage size, opens a region's main screen through AppHarness, taps Check, and reads
 * the outcome from the check icons' background drawables, the download button's enabled state and
 * the text of the latest dialog. Choosing a store is verified through the ACTION_VIEW intent
 * recorded on the activity.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {
    /**
     * The five result icons; a model on the compatible list is expected to pass every one of them.
     */
    private static final int[] CHECK_IMAGES = {R.id.iv_bluetooth_check, R.id.iv_opengl_check,
            R.id.iv_internal_memory_check, R.id.iv_data_path_check, R.id.iv_os_version_check};
    /**
     * Starts the stub server before each test and stops it after, so every check reads its lists
     * from stubs/data.
     */
    @Rule
    public final AppHarness.StubServer mServer = new AppHarness.StubServer();

    /** Opens the download tab of the region and taps Check. */
    private static BringGoMainActivity check(int packageIndex) throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", packageIndex);
        activity.findViewById(R.id.secondTab_Linear).performClick();
        activity.findViewById(R.id.btn_check_device).performClick();
        // Settling lets the check's background requests finish and their dialogs appear before the
        // test reads them.
        AppHarness.settle();
        return activity;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString();
    }

    private static void assertImage(int drawable, View view) {
        // Pass and fail are told apart by the resource id the background drawable was created
        // from.
        assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    private static String openedUrl(BringGoMainActivity activity) {
        // Takes the oldest unread started intent, so each call consumes one; with no intent
        // recorded, getAction throws and the test fails.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        return store.getDataString();
    }

    @Test
    public void listedModelPassesAndDownloadOpensEuropeChooser() throws Exception {
        // This model is expected to be on the stub's compatible list, so every check passes and
        // download opens the store chooser.
        ShadowBuild.setModel("SM-G900F");
        BringGoMainActivity activity = check(2);

        for (int image : CHECK_IMAGES) {
            assertImage(R.drawable.button_pass, activity.findViewById(image));
        }
        View download = activity.findViewById(R.id.btn_bringgo_download);
        assertTrue(download.isEnabled());
        assertImage(R.drawable.downloading_toggle, download);

        download.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof CustomListAlertDialog);
        ListView stores = chooser.findViewById(R.id.marcket_list);
        assertEquals("Western Europe", stores.getAdapter().getItem(0));
        // Position 1 is clicked with a null view; the chooser must open that entry's store page
        // and close itself.
        stores.performItemClick(null, 1, 1);
        assertEquals("https://play.google.com/store/apps/details?id=gogo3.enee", openedUrl(activity));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void iopFailModelGetsIopDialog() throws Exception {
        // For this model the test expects the interoperability failure dialog, with download left
        // disabled.
        ShadowBuild.setModel("P6-U06");
        BringGoMainActivity activity = check(2);

        assertEquals(activity.getString(R.string.connection_test_result_iop_fail),
                message(ShadowDialog.getLatestDialog()));
        assertFalse(activity.findViewById(R.id.btn_bringgo_download).isEnabled());
    }

    @Test
    public void unlistedModelWithTooLittleMemoryGetsNumberedNotice() throws Exception {
        // With no model or storage registered, the test expects only the memory check to fail.
        BringGoMainActivity activity = check(2);

        // Exact notice text: the header, two newlines, "1. ", the reason, then a trailing newline.
        assertEquals(activity.getString(R.string.fail_reason) + "\n\n1. "
                + activity.getString(R.string.fail_reason_3) + "\n", message(ShadowDialog.getLatestDialog()));
        assertImage(R.drawable.button_fail, activity.findViewById(R.id.iv_internal_memory_check));
        assertImage(R.drawable.button_pass, activity.findViewById(R.id.iv_bluetooth_check));
        assertFalse(activity.findViewById(R.id.btn_bringgo_download).isEnabled());
        // Check stays disabled while the notice shows, and the notice's single button enables it
        // again.
        assertFalse(activity.findViewById(R.id.btn_check_device).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_single).performClick();
        assertTrue(activity.findViewById(R.id.btn_check_device).isEnabled());
    }

    @Test
    public void unlistedModelPassingLocalChecksGetsDownloadAfterYes() throws Exception {
        // 100,000 free blocks of 4096 bytes: 409,600,000, just over the 400,000,000 needed.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        BringGoMainActivity activity = check(2);

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.test_result_message), message(result));
        // Passing local checks on an unlisted model still asks first: download is enabled only
        // after OK.
        assertFalse(activity.findViewById(R.id.btn_bringgo_download).isEnabled());
        result.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.findViewById(R.id.btn_bringgo_download).isEnabled());
    }

    @Test
    public void missingListGivesNetworkErrorThatClosesScreen() throws Exception {
        BringGoMainActivity activity = check(0); // Korea: the stub has no lists for it

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_error), message(error));
        error.findViewById(R.id.button_single).performClick();
        // The failed list load ends in the network error dialog, and its single button finishes
        // the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadOpensChinaStoresOrRegionStore() throws Exception {
        // Index 11 with language zh gives a four-entry store chooser. Index 1 opens its one store
        // page straight away, since the intent is read without any dialog in between.
        BringGoMainActivity china = AppHarness.openMainScreen("zh", 11);
        china.findViewById(R.id.secondTab_Linear).performClick();
        china.findViewById(R.id.btn_bringgo_download).performClick();
        AlertDialog stores = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = stores.findViewById(R.id.marcket_list);
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals("http://apk.hiapk.com/html/2014/04/2553224.html", openedUrl(china));

        BringGoMainActivity northAmerica = AppHarness.openMainScreen("en", 1);
        northAmerica.findViewById(R.id.secondTab_Linear).performClick();
        northAmerica.findViewById(R.id.btn_bringgo_download).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=gogo3.ennavcore2", openedUrl(northAmerica));
    }
}
