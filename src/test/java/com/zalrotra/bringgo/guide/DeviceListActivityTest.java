/*
 * Tests the device list screen, opened with a region index stored under PACKAGE and an extra that
 * picks the compatible or the incompatible list, after the stub server's list has loaded. Rows are
 * read by building adapter views detached from the list. This covers search filtering, match
 * highlighting with a foreground colour span, the no-result footer, the network error path and the
 * return to region selection.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.DeviceListActivity;
import com.zalrotra.bringgo.guide.activity.SelectLocaleActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    @Rule
    public final AppHarness.StubServer mServer = new AppHarness.StubServer();

    private static DeviceListActivity openList(int packageIndex, boolean compatible) throws Exception {
        // PACKAGE is committed before the activity is built, so it is in place when the screen
        // loads its list.
        RuntimeEnvironment.getApplication().getSharedPreferences("BringGo_Guide", Context.MODE_PRIVATE)
                .edit().putInt("PACKAGE", packageIndex).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("is_support_device_list", compatible);
        // setup runs create through resume; settle then waits for the list download to finish.
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        AppHarness.settle();
        return activity;
    }

    private static String cell(ListView list, int row, int id) {
        // A fresh row built with no convertView reflects the adapter's current filter without
        // needing a layout pass.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowRowsAndModelColumnOnlyForCompatibleList() throws Exception {
        DeviceListActivity compatible = openList(2, true);
        ListView rows = compatible.findViewById(R.id.lv_device);
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals("Samsung", cell(rows, 0, R.id.tv_manufacturer));
        assertEquals("Galaxy S5", cell(rows, 0, R.id.tv_device));
        assertEquals("SM-G900F", cell(rows, 0, R.id.tv_model));
        // Only the compatible list shows the model header. On the other list, each row's model
        // cell is INVISIBLE, so it keeps its space.
        assertEquals(View.VISIBLE, compatible.findViewById(R.id.tvModel).getVisibility());

        DeviceListActivity incompatible = openList(1, false);
        ListView others = incompatible.findViewById(R.id.lv_device);
        assertEquals(2, others.getAdapter().getCount());
        assertEquals("Majesty", cell(others, 0, R.id.tv_device));
        assertEquals(View.INVISIBLE, others.getAdapter().getView(0, null, others)
                .findViewById(R.id.tv_model).getVisibility());
    }

    @Test
    public void searchNarrowsRowsAndHighlightsMatch() throws Exception {
        DeviceListActivity activity = openList(2, true);
        ListView rows = activity.findViewById(R.id.lv_device);
        EditText search = activity.findViewById(R.id.edit_search);

        // "sam" leaves two of the six rows. The span covers the three matched characters in their
        // original case, "Sam", so matching ignores case while the highlight keeps the source
        // text.
        search.setText("sam");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Galaxy Note 3", cell(rows, 1, R.id.tv_device));
        TextView maker = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_manufacturer);
        Spanned text = (Spanned) maker.getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Sam", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        // The filter runs again on every text change; after "xperia", row 0 belongs to a different
        // maker.
        search.setText("xperia");
        assertEquals("Sony", cell(rows, 0, R.id.tv_manufacturer));

        // Clearing the text brings back all six rows.
        search.setText("");
        assertEquals(6, rows.getAdapter().getCount());
    }

    @Test
    public void searchWithoutMatchShowsNoResultFooter() throws Exception {
        DeviceListActivity activity = openList(2, true);
        ListView rows = activity.findViewById(R.id.lv_device);
        EditText search = activity.findViewById(R.id.edit_search);

        // Two non-matching queries in a row must leave exactly one footer, not one per query, and
        // the adapter count then covers only that footer.
        search.setText("nokia");
        search.setText("nokiax");
        assertEquals(1, rows.getFooterViewsCount());
        assertEquals(1, rows.getAdapter().getCount()); // the footer alone

        // Clearing the text removes the footer again.
        search.setText("");
        assertEquals(0, rows.getFooterViewsCount());
        assertEquals(6, rows.getAdapter().getCount());
    }

    @Test
    public void missingListGivesNetworkErrorThatClosesScreen() throws Exception {
        // Index 0 has no list on the stub server, so loading fails.
        DeviceListActivity activity = openList(0, true);

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) error.findViewById(R.id.dialog_text)).getText().toString());
        error.findViewById(R.id.button_single).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void regionButtonReturnsToRegionScreen() throws Exception {
        DeviceListActivity activity = openList(2, false);
        // The region button starts region selection and finishes this screen instead of leaving it
        // on the stack.
        activity.findViewById(R.id.btn_go_region).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLocaleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
