/*
 * Tests the region screen, a grid of twelve tiles. A tap either opens a language list dialog or
 * picks a language directly. The choice is then written to the BringGo_Guide preferences, and the
 * main screen replaces this one. The back key depends on IS_FIRST in those preferences: without it
 * the screen asks before closing, and with it the main screen opens.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;
import com.zalrotra.bringgo.guide.activity.SelectLocaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectLocaleActivityTest {
    /**
     * Must name the same preference file and keys the activity writes; the reads below use
     * defaults that cannot pass by accident.
     */
    private final SharedPreferences mPrefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("BringGo_Guide", Context.MODE_PRIVATE);

    private SelectLocaleActivity openRegionScreen() throws Exception {
        SelectLocaleActivity activity = Robolectric.setupActivity(SelectLocaleActivity.class);
        GridView grid = activity.findViewById(R.id.gridView_items);
        // Child views exist only once the grid has laid them out, so this wait lets tapTile use
        // getChildAt.
        AppHarness.waitUntil(() -> grid.getChildCount() == 12);
        return activity;
    }

    private static void tapTile(SelectLocaleActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView_items);
        // Passes the position as both index and id; getChildAt(position) is that tile only while
        // the first visible tile is position 0.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static Intent assertStartedMainScreen(SelectLocaleActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BringGoMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void languagePickCommitsLanguagePackageAndFirstFlag() throws Exception {
        SelectLocaleActivity activity = openRegionScreen();
        tapTile(activity, 0); // Europe

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomListAlertDialog);
        assertEquals("Select language", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ListView list = dialog.findViewById(R.id.marcket_list);
        String[] names = {"English", "Português", "Deutsch", "Français", "Español", "Italiano"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getAdapter().getItem(i));
        }
        // Index 2 is Deutsch in the list above, so the stored code must be de, with package 2 for
        // Europe.
        list.performItemClick(null, 2, 2);

        assertEquals("de", mPrefs.getString("LANGUAGE", ""));
        assertEquals(2, mPrefs.getInt("PACKAGE", -1));
        assertTrue(mPrefs.getBoolean("IS_FIRST", false));
        assertFalse(dialog.isShowing());
        assertStartedMainScreen(activity);
    }

    @Test
    public void languagePickShowsMainScreenInThatLanguage() throws Exception {
        SelectLocaleActivity activity = openRegionScreen();
        // This tile's list starts with the Korean entry. Picking it must give the main screen
        // Korean tab labels once it is built from the returned intent.
        tapTile(activity, 4); // Korea
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.marcket_list);
        assertEquals("한국어", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);

        Intent next = assertStartedMainScreen(activity);
        BringGoMainActivity main = Robolectric.buildActivity(BringGoMainActivity.class, next).setup().get();
        AppHarness.settle();
        assertEquals("소개", ((TextView) main.findViewById(R.id.firstTab_Text)).getText().toString());
        assertEquals("다운로드", ((TextView) main.findViewById(R.id.secondTab_Text)).getText().toString());
        assertEquals("자주 묻는 질문", ((TextView) main.findViewById(R.id.thirdTab_Text)).getText().toString());
    }

    @Test
    public void ausNzTilePicksEnglishWithoutList() throws Exception {
        SelectLocaleActivity activity = openRegionScreen();
        // Tile 3 stores en and package 4 without showing the language list.
        tapTile(activity, 3);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("en", mPrefs.getString("LANGUAGE", ""));
        assertEquals(4, mPrefs.getInt("PACKAGE", -1));
        assertStartedMainScreen(activity);
    }

    @Test
    public void backBeforeFirstPickAsksToExit() throws Exception {
        SelectLocaleActivity activity = openRegionScreen();
        AppHarness.assertBackAsksBeforeClosing(activity);
        // Only a confirmation is expected here; no activity may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAfterPickOpensMainScreen() throws Exception {
        // commit writes synchronously, so the flag is in place before the activity is created.
        mPrefs.edit().putBoolean("IS_FIRST", true).commit();
        SelectLocaleActivity activity = openRegionScreen();

        activity.onBackPressed();

        assertStartedMainScreen(activity);
    }
}
