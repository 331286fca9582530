/*
 * Tests the FAQ list on the main screen's third tab. Rows open like an accordion, with at most one
 * answer visible at a time, and a link in the last answer fires an ACTION_VIEW intent for the
 * link's own text. Answers are checked through fresh adapter views, which reflect the adapter's
 * current open row.
 */
package com.zalrotra.bringgo.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.bringgo.guide.activity.BringGoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    private static ListView openFaq(BringGoMainActivity activity) {
        activity.findViewById(R.id.thirdTab_Linear).performClick();
        return activity.findViewById(R.id.lv_faq);
    }

    private static TextView answer(ListView faq, int position) {
        return faq.getAdapter().getView(position, null, faq).findViewById(R.id.tv_faq_answer);
    }

    @Test
    public void tapOpensAnswerAndClosesTheOpenOne() throws Exception {
        ListView faq = openFaq(AppHarness.openMainScreen("en", 2));
        // 22 questions for region index 2 in English; the last one, at position 21, holds the
        // link.
        assertEquals(22, faq.getAdapter().getCount());

        faq.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, answer(faq, 3).getVisibility());

        // Opening row 7 closes row 3, and tapping row 7 again closes it too, leaving no answer
        // open.
        faq.performItemClick(null, 7, 7);
        assertEquals(View.VISIBLE, answer(faq, 7).getVisibility());
        assertEquals(View.GONE, answer(faq, 3).getVisibility());

        faq.performItemClick(null, 7, 7);
        assertEquals(View.GONE, answer(faq, 7).getVisibility());
    }

    @Test
    public void linkInAnswerOpensItsUrl() throws Exception {
        BringGoMainActivity activity = AppHarness.openMainScreen("en", 2);
        ListView faq = openFaq(activity);

        TextView last = answer(faq, 21);
        Spanned text = (Spanned) last.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("http://support.example.com/",
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling the span's onClick with the answer view does what a tap on the link would do,
        // and the activity's shadow records the resulting intent.
        links[0].onClick(last);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://support.example.com/", browser.getDataString());
    }
}
