/*
 * Drives FeatureGuideActivity's six-page ViewPager in the ways a user leaves it: with the next
 * button, by letting the per-slide timer run, from the FAQ, and with skip. Time is advanced on the
 * main Looper with idleFor, so the timed tests run without real waiting. Each test checks which
 * activity was started and whether isFirstLaunchFeatureGuide was set.
 */
package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 3: the six-slide feature tour.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureGuideTest extends FirstRun {

    /**
     * Pressing next five times reaches the last slide. There the button reads start and skip is
     * hidden, and only the sixth press opens home and records the tour as seen.
     */
    @Test
    public void nextThroughSixSlidesThenStartOpensHomeAndMarksTheTourSeen() {
        FeatureGuideActivity activity = Robolectric.buildActivity(FeatureGuideActivity.class).setup().get();
        Button next = activity.findViewById(R.id.btn_next);
        // The loop runs slides 1 to 5, which is five clicks, moving the pager from index 0 to
        // index 5.
        for (int slide = 1; slide < 6; slide++) {
            next.performClick();
            idle();
        }
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(activity.getString(R.string.start), next.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_skip).getVisibility());
        assertNull(started(activity));

        next.performClick();
        assertEquals(HomeActivity.class.getName(), started(activity));
        assertTrue(store().getBoolean("isFirstLaunchFeatureGuide"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Each round advances 6900 ms and checks the pager has not yet moved, then adds 100 ms to
     * reach 7 s. After six rounds, 42 s in total, home opens.
     */
    @Test
    public void leftAloneEachSlideShowsForSevenSecondsThenHomeOpens() {
        FeatureGuideActivity activity = Robolectric.buildActivity(FeatureGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int slide = 0; slide < 6; slide++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
            assertEquals(slide, pager.getCurrentItem());
            assertNull(started(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(HomeActivity.class.getName(), started(activity));
    }

    @Test
    public void fromTheFaqTheTourLeftAloneOnlyCloses() {
        FeatureGuideActivity activity = Robolectric.buildActivity(FeatureGuideActivity.class,
                new Intent().putExtra("FromPage", "FAQ")).setup().get();
        // One minute covers all six slides of 7 s each. From the FAQ the tour only closes: it
        // starts nothing and leaves the seen flag unset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(activity.isFinishing());
        assertNull(started(activity));
        assertFalse(store().getBoolean("isFirstLaunchFeatureGuide"));
    }

    /**
     * Skip opens home and sets the flag. A minute more of Looper time, before and after destroy,
     * must not open home a second time from the slide timer.
     */
    @Test
    public void skipOpensHomeOnceAndMarksTheTourSeen() {
        ActivityController<FeatureGuideActivity> tour = Robolectric.buildActivity(FeatureGuideActivity.class).setup();
        tour.get().findViewById(R.id.btn_skip).performClick();
        assertEquals(HomeActivity.class.getName(), started(tour.get()));
        assertTrue(store().getBoolean("isFirstLaunchFeatureGuide"));

        // finished, not yet destroyed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(started(tour.get()));
        tour.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(started(tour.get()));
    }
}
