/*
 * Robolectric tests for SearchActivity over the installed search.db. Setup installs the content,
 * goes offline and builds the activity. The search helper types a query without submitting it, and
 * results come back asynchronously, so checks go through waitFor on the count line or on the first
 * row's title. The tests cover the count format, the section filters from the popup, the not-found
 * and initial views, text with quotes, the FAQ link, and how each kind of result opens and
 * returns.
 */
package com.mivonia.professionalPortugese.search;

import static com.mivonia.professionalPortugese.AppScreens.back;
import static com.mivonia.professionalPortugese.AppScreens.idle;
import static com.mivonia.professionalPortugese.AppScreens.installContent;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.playersAsOnADevice;
import static com.mivonia.professionalPortugese.AppScreens.settle;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static com.mivonia.professionalPortugese.AppScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.FAQFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.search.SearchActivity;
import com.mivonia.professionalPortugese.ui.search.SearchFragment;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StandInServer;

/**
 * Job 4: search.db searched from SearchActivity: results with their count, the filters, the
 * not-found and initial views, the FAQ link, and each kind of result opening its detail here.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity activity;

    @Before
    public void openSearch() throws Exception {
        installContent();
        online(false);
        // Each test gets a fresh activity; idling lets its first layout and fragment finish.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
    }

    @Test
    public void queryListsMatchesWithTheCountAndEachFilterNarrowsThem() throws Exception {
        search("card");
        // The count line joins the number, the results_in string and the section title with
        // nothing in between.
        assertCount("4" + activity.getString(R.string.results_in) + activity.getString(R.string.all_sections));
        assertEquals(4, results().getAdapter().getItemCount());

        // Each row holds the popup view id, the expected row count and the section title; the
        // per-section counts 1+0+0+1+1+1+0 add up to the 4 shown for all sections.
        Object[][] filters = {
                {R.id.tvSfrMedicalTopics, 1, R.string.medical_topics},
                {R.id.tvSfrCalculators, 0, R.string.clinical_calculators},
                {R.id.tvSfrTables, 0, R.string.tables},
                {R.id.tvSfrVideos, 1, R.string.videos},
                {R.id.tvImages, 1, R.string.images},
                {R.id.tvFigures, 1, R.string.figures},
                {R.id.tv3dmodel, 0, R.string.Res3DModel},
                {R.id.tvSfrAll, 4, R.string.all_sections},
        };
        for (Object[] filter : filters) {
            // Tapping the filter row opens the popup, and the latest popup window is the one just
            // shown.
            activity.findViewById(R.id.mLLFilter).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById((Integer) filter[0]).performClick();
            assertCount(filter[1] + activity.getString(R.string.results_in) + activity.getString((Integer) filter[2]));
            assertEquals(filter[1], results().getAdapter().getItemCount());
            // A filter with no rows keeps the filter row and its count, with an empty list.
            assertEquals((Integer) filter[1] == 0 ? View.INVISIBLE : View.GONE, activity.findViewById(R.id.mLLFullScreen).getVisibility());
        }
    }

    @Test
    public void filterWithoutRowsEndingAfterTheSearchIsLeftChangesNothing() throws Exception {
        search("card");
        assertCount("4" + activity.getString(R.string.results_in) + activity.getString(R.string.all_sections));
        activity.findViewById(R.id.mLLFilter).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSfrCalculators).performClick();
        // The count view is kept before the fragment is removed, because it cannot be found
        // afterwards.
        TextView count = activity.findViewById(R.id.mTvNoofResults);
        // commitNow removes the search fragment at once, while the calculators filter may still be
        // running.
        activity.getFragmentManager().beginTransaction().remove(top(activity)).commitNow();
        settle(1000);
        // After settle the line still shows the earlier four results: the filter that finished
        // late changed nothing.
        assertEquals("4" + activity.getString(R.string.results_in) + activity.getString(R.string.all_sections), count.getText().toString());
    }

    @Test
    public void noMatchShowsNotFoundAndTwoLettersTheInitialView() throws Exception {
        // Four letters with no match show the not-found view and hide the results.
        search("xyzw");
        waitFor(() -> activity.findViewById(R.id.mLLResultNotFound).isShown());
        assertTrue(activity.findViewById(R.id.mLLResultNotFound).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.mllResults).getVisibility());

        // A two-letter query like "as" brings back the initial view and hides both the not-found
        // view and the results.
        search("as");
        assertTrue(activity.findViewById(R.id.mLLInitial).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.mLLResultNotFound).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mllResults).getVisibility());
    }

    @Test
    public void quoteInAQueryIsTextNotSql() throws Exception {
        // If this text were spliced into the SQL, the condition would hold for every row; the
        // not-found view shows that the text is matched only as a search term.
        search("asma' or '1'='1");
        waitFor(() -> activity.findViewById(R.id.mLLResultNotFound).isShown());
        assertTrue(activity.findViewById(R.id.mLLResultNotFound).isShown());
    }

    @Test
    public void faqLinkOpensTheFaq() throws Exception {
        // The link is the first ClickableSpan in the FAQ text, clicked as a tap would click it.
        TextView faq = activity.findViewById(R.id.tvfaq);
        ((Spanned) faq.getText()).getSpans(0, faq.getText().length(), ClickableSpan.class)[0].onClick(faq);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());

        // Starting HomeActivity with the same intent is what brings up the FAQ.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        idle();
        assertTrue(top(home) instanceof FAQFragment);
    }

    @Test
    public void resultsOpenTheirDetailHereAndPreviousGoesBackToTheResults() throws Exception {
        // Each row holds a query and the detail fragment its first result opens; the loop reuses
        // one activity, so each search starts from the results of the one before.
        Object[][] results = {
                {"pneumonia", TopicsFragment.class},
                {"radiografia", ResourceImageDetail.class},
                {"vias", ResourceImageDetail.class},
                {"índice", CalculatorWebViewFragment.class},
                {"coração 3d", Resource3DModelDetail.class},
        };
        for (Object[] result : results) {
            openFirstResult((String) result[0]);
            assertEquals(result[1], top(activity).getClass());
            // The check is made only for the image row "radiografia".
            if (result[0].equals("radiografia")) {
                // a media row names its file relative to the content service
                assertEquals(StandInServer.baseUrl() + "pages/media/~radiografia-torax.png", top(activity).getArguments().getString("url"));
            }
            // Previous must return to SearchFragment with the same query's results and its count.
            activity.findViewById(R.id.mIvBmbPrevious).performClick();
            idle();
            assertTrue(top(activity) instanceof SearchFragment);
            assertResultsOf((String) result[0]);
        }
    }

    @Test
    public void tableAndVideoResultsPreviousClosesTheSearch() throws Exception {
        // A table result opens the table detail, and back then returns to the results.
        openFirstResult("gravidade");
        assertTrue(top(activity) instanceof ResourceTableDetail);
        back(activity);
        assertResultsOf("gravidade");
        // The same table opened again, then closed with its previous button, finishes
        // SearchActivity.
        results().getChildAt(0).performClick();
        idle();
        activity.findViewById(R.id.mIvBmbPrevious).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is finishing.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // a player without a source refuses to prepare, as on a device
        playersAsOnADevice();
        // A video result opens the player, and previous closes the search as well.
        openFirstResult("inalatória");
        assertTrue(top(activity) instanceof VideoPlayFragment);
        activity.findViewById(R.id.mIvBmbPrevious).performClick();
        assertTrue(activity.isFinishing());
    }

    private void search(String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        idle();
    }

    private RecyclerView results() {
        return activity.findViewById(R.id.recyclerView);
    }

    private String firstTitle() {
        // Child 0 is the first row laid out, which is not necessarily adapter position 0 if the
        // list were scrolled.
        return ((TextView) results().getChildAt(0).findViewById(R.id.mTvSearchTitle)).getText().toString();
    }

    private void assertCount(String expected) throws Exception {
        TextView count = activity.findViewById(R.id.mTvNoofResults);
        // Waits for the exact text and then asserts it, so a mismatch is reported with both the
        // expected and the actual text.
        waitFor(() -> expected.equals(count.getText().toString()));
        assertEquals(expected, count.getText().toString());
    }

    /** The list of a query's results is shown again, with its count line. */
    private void assertResultsOf(String query) throws Exception {
        // The expected count is the adapter's own item count, for all sections.
        waitFor(() -> results().getChildCount() > 0 && firstTitle().toLowerCase().contains(query));
        assertCount(results().getAdapter().getItemCount() + activity.getString(R.string.results_in) + activity.getString(R.string.all_sections));
        assertTrue(activity.findViewById(R.id.mllResults).isShown());
    }

    private void openFirstResult(String query) throws Exception {
        search(query);
        // Waiting for a title that contains the query keeps the test from clicking a stale row
        // from the previous search.
        waitFor(() -> results().getChildCount() > 0 && firstTitle().toLowerCase().contains(query));
        assertTrue(firstTitle().toLowerCase().contains(query));
        results().getChildAt(0).performClick();
        idle();
    }
}
