/*
 * Drives the main screen after a language has been chosen. Each test opens it through
 * AppHarness.openMainScreen with a language code and package 2, the value the Europe tile stores
 * under PACKAGE in SelectLocaleActivityTest. The tests then read which asset page each WebView
 * last loaded, click tabs, and check visibility, tab colours and which views exist. The last two
 * tests check the region button and the back key. Every page URL is expected under the asset
 * prefix, which lets the second test map a URL back to an asset file.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;
import com.zalrotra.bringgo.guide.activity.SelectLocaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String ASSET = "file:///android_asset/";

    /**
     * Reads, through the Robolectric shadow, the last URL passed to loadUrl on that WebView; null
     * means the view never loaded anything.
     */
    private static String loadedUrl(BringGoMainActivity activity, int webId) {
        return shadowOf((WebView) activity.findViewById(webId)).getLastLoadedUrl();
    }

    @Test
    public void guideTabsLoadPagesOfStoredLanguage() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("fr", 2);
        assertEquals(ASSET + "BringGo_guide_fr.htm", loadedUrl(activity, R.id.web_guide));
        // getLatestDialog must return a dialog here or isShowing throws, so opening the screen is
        // expected to show one and to have closed it by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.install_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_install).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_guide).getVisibility());
        assertEquals(ASSET + "BringGo_install_fr.htm", loadedUrl(activity, R.id.web_install));

        // An unrecognised code such as xx falls back to the eng page, while the known English code
        // is en, so the file suffix is not always the code itself.
        BringGoMainActivity unknown = AppHarness.openMainScreen("xx", 2);
        assertEquals(ASSET + "BringGo_guide_eng.htm", loadedUrl(unknown, R.id.web_guide));
    }

    @Test
    public void everyLanguagePageIsInAssets() throws Exception {
        for (String language : new String[] {"zh", "ko", "en", "fr", "de", "it", "pt", "es", "ar", "ru", "th"}) {
            BringGoMainActivity activity = AppHarness.openMainScreen(language, 2);
            for (int web : new int[] {R.id.web_guide, R.id.web_function, R.id.web_install}) {
                String url = loadedUrl(activity, web);
                try (InputStream page = activity.getAssets().open(url.substring(ASSET.length()))) {
                    assertTrue(url, page.read() >= 0);
                }
            }
        }
    }

    @Test
    public void manualTabShowsEuropeanManualButtons() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        activity.findViewById(R.id.manual_tab).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_manual_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manual_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_guide).getVisibility());
        // Buttons and expected labels are parallel arrays matched by index, so btn_first_name must
        // read English and btn_fifth_name Italiano.
        int[] names = {R.id.btn_first_name, R.id.btn_second_name, R.id.btn_third_name,
                R.id.btn_fourth_name, R.id.btn_fifth_name};
        String[] expected = {"English", "Deutsch", "Français", "Español", "Italiano"};
        for (int i = 0; i < names.length; i++) {
            TextView name = activity.findViewById(names[i]);
            assertTrue(name.isShown());
            assertEquals(expected[i], name.getText().toString());
        }
    }

    @Test
    public void mainTabsSwapScreensAndRestyleTabBar() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        int selected = activity.getResources().getColor(R.color.main_exe);
        int normal = activity.getResources().getColor(R.color.main_nml);

        activity.findViewById(R.id.secondTab_Linear).performClick();
        assertNotNull(activity.findViewById(R.id.btn_check_device));
        assertEquals(selected, ((TextView) activity.findViewById(R.id.secondTab_Text)).getCurrentTextColor());
        assertEquals(normal, ((TextView) activity.findViewById(R.id.firstTab_Text)).getCurrentTextColor());

        activity.findViewById(R.id.thirdTab_Linear).performClick();
        assertNotNull(activity.findViewById(R.id.lv_faq));
        // A null from findViewById shows that the second tab's views were removed from the
        // hierarchy when the third tab opened, not just hidden.
        assertEquals(null, activity.findViewById(R.id.btn_check_device));

        activity.findViewById(R.id.firstTab_Linear).performClick();
        assertTrue(activity.findViewById(R.id.web_guide).isShown());
        assertEquals(selected, ((TextView) activity.findViewById(R.id.firstTab_Text)).getCurrentTextColor());
    }

    @Test
    public void regionButtonReturnsToRegionScreen() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        activity.findViewById(R.id.btn_go_region).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLocaleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnMainScreenAsksBeforeClosing() throws Exception {
        AppHarness.assertBackAsksBeforeClosing(AppHarness.openMainScreen("en", 2));
    }
}
