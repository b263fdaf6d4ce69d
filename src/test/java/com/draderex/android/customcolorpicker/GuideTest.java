/*
 * Tests the guide screens. Each guide type shows its own number of pages, and the done button is
 * visible only on the last page. Pressing done clears that type's GuideShow preference and
 * finishes the guide. The second test checks that an unpaid app, once the picker guide is done,
 * opens the purchase screen from the main screen ten minutes later in looper time.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class GuideTest extends AppTest {
    @Test
    public void eachGuidePagesThroughItsImagesAndDoneClearsItsFlag() {
        String[] types = {"home", "record", "picker"};
        // Paired by index with types: home has 5 pages, record 4 and picker 9.
        int[] pages = {5, 4, 9};
        for (int i = 0; i < types.length; i++) {
            GuideActivity guide = start(GuideActivity.class, new Intent().putExtra("type", types[i]));
            ViewPager pager = guide.findViewById(R.id.viewPage);
            View done = guide.findViewById(R.id.btnDone4);
            assertEquals(pages[i], pager.getAdapter().getCount());
            assertEquals(View.INVISIBLE, done.getVisibility());
            for (int page = 1; page < pages[i]; page++) {
                pager.setCurrentItem(page, false);
                // 200 ms of looper time lets the page-change callback run before the done button's
                // visibility is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                assertEquals(page == pages[i] - 1 ? View.VISIBLE : View.INVISIBLE, done.getVisibility());
            }
            // Going back from the last page hides done again.
            pager.setCurrentItem(0, false);
            assertEquals(View.INVISIBLE, done.getVisibility());

            // The default true means a missing key counts as the guide still to be shown.
            assertTrue(prefs().getBoolean(types[i] + "GuideShow", true));
            done.performClick();
            assertFalse(prefs().getBoolean(types[i] + "GuideShow", true));
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void pickerGuideDoneUnpaidOpensThePurchaseTenMinutesLater() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds let MainActivity's delayed start-up work run before the guide opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GuideActivity guide = start(GuideActivity.class, new Intent().putExtra("type", "picker"));
        guide.findViewById(R.id.btnDone4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // Nine minutes in nothing has started; the tenth minute opens the purchase screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
