/*
 * Robolectric test that walks the home menu. For each entry, given as a row of view id, fragment
 * class and title string, it taps the entry, checks the fragment on top and the title, then
 * presses back. It then expects the back stack to be empty and both the title and the search field
 * to be cleared. Finally, a click on the search field must start SearchActivity.
 */
package com.mivonia.professionalPortugese.search;

import static com.mivonia.professionalPortugese.AppScreens.back;
import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.installContent;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.openHome;
import static com.mivonia.professionalPortugese.AppScreens.started;
import static com.mivonia.professionalPortugese.AppScreens.title;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavoritesFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.SectionFragment;
import com.mivonia.professionalPortugese.ui.news.NewsFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceFragment;
import com.mivonia.professionalPortugese.ui.search.SearchActivity;
import com.mivonia.professionalPortugese.ui.video.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: each entry of the home menu opens its section under its title; back returns home with
 * the search field and the title cleared. The search field opens SearchActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void eachMenuEntryOpensItsSectionAndBackReturnsHome() throws Exception {
        installContent();
        online(false);
        HomeActivity activity = openHome();
        // Each row holds the menu view id, the fragment class expected on top and the string
        // resource of its title.
        Object[][] entries = {
                {R.id.mTvCmTopics, SectionFragment.class, R.string.medical_topics},
                {R.id.mTvCmVideos, VideoFragment.class, R.string.videos},
                {R.id.mTvCmCalculator, CalculatorsFragment.class, R.string.clinical_calculators},
                {R.id.mTvCmResource, ResourceFragment.class, R.string.resources},
                {R.id.mTvCmNews, NewsFragment.class, R.string.news},
                {R.id.mTvCmFavorite, FavoritesFragment.class, R.string.favourites},
                {R.id.mTvCmAbout, AboutHomeFragment.class, R.string.about_the_merck_manuals},
        };
        for (Object[] entry : entries) {
            ((TextView) activity.findViewById(R.id.mSearch)).setText("asma");
            click(activity, (Integer) entry[0]);
            Fragment shown = top(activity);
            assertEquals(entry[1], shown.getClass());
            assertEquals(activity.getString((Integer) entry[2]), title(activity));

            back(activity);
            // Back pops the single entry the menu tap added, leaving home with no back stack.
            assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
            assertEquals("", title(activity));
            assertEquals("", ((TextView) activity.findViewById(R.id.mSearch)).getText().toString());
        }
        // started() gives the class name of the next started activity.
        activity.findViewById(R.id.mSearch).performClick();
        assertEquals(SearchActivity.class.getName(), started(activity));
    }
}
