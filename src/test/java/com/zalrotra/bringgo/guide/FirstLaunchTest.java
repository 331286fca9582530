/*
 * Checks the first-run path. The main activity, started with no preference written by the test,
 * hands off to the region screen and finishes. That screen then shows twelve region tiles with
 * Europe first.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;
import com.zalrotra.bringgo.guide.activity.SelectLocaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchOpensRegionScreenWithTwelveTiles() throws Exception {
        BringGoMainActivity main = Robolectric.setupActivity(BringGoMainActivity.class);

        // getNextStartedActivity takes the intent queued by startActivity; if nothing was started
        // it returns null and the next line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectLocaleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Building from the captured intent, not a fresh one, gives the region screen whatever
        // extras the main activity put on it.
        SelectLocaleActivity locale = Robolectric.buildActivity(SelectLocaleActivity.class, next).setup().get();
        GridView grid = locale.findViewById(R.id.gridView_items);
        AppHarness.waitUntil(() -> grid.getChildCount() == 12);
        assertEquals(12, grid.getAdapter().getCount());
        TextView first = grid.getChildAt(0).findViewById(R.id.textView1);
        assertEquals("Europe", first.getText().toString());
    }
}
