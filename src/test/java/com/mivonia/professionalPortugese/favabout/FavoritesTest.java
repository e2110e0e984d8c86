/*
 * Tests the favourites screen on six saved favourites across five prefixes, which are stored
 * before home opens. The tests tap category cards, list rows and arrows, then check the fragment
 * on top of the back stack, the counters, and the stored shortcut lists that RecyclerListAdapter
 * and SimpleItemTouchHelperCallback reorder. The shortcuts are four parallel string lists keyed by
 * RecyclerListAdapter.KEYS, so every reorder must move the same index in all four; assertShortcuts
 * checks them together.
 */
package com.mivonia.professionalPortugese.favabout;

import static com.mivonia.professionalPortugese.AppScreens.back;
import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.clickRow;
import static com.mivonia.professionalPortugese.AppScreens.idle;
import static com.mivonia.professionalPortugese.AppScreens.store;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static com.mivonia.professionalPortugese.favabout.FavAbout.favourite;
import static com.mivonia.professionalPortugese.favabout.FavAbout.home;
import static com.mivonia.professionalPortugese.favabout.FavAbout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavCalculatorsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavNewsFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavResourcesFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavVideosFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavoritesFragment;
import com.mivonia.professionalPortugese.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.professionalPortugese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.news.NewsDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Job 2: the favourites screen, its category lists, the shortcut list and its arrows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private HomeActivity favourites() throws Exception {
        // The two resource entries, a table and an audio clip, make the resource counter 2 and
        // become rows 0 and 1 of its list; the audio entry's category carries its section after a
        // slash.
        favourite("medical", text(R.string.medical_topics), "Asma", "T0003.html");
        favourite("resource", text(R.string.tables), "Gravidade da asma", "T0003.html?src=tables#tbl2");
        favourite("resource", text(R.string.audio) + "/Estenose aórtica", "Sopro sistólico", "~sopro-sistolico.mp3");
        favourite("calculators", text(R.string.clinical_calculators), "Índice de massa corporal", "calc-imc.html");
        favourite("news", text(R.string.news_commentary), "Notícia", "news1.html");
        favourite("videos", text(R.string.videos), "Técnica inalatória", "1002");
        // home() runs only after everything is stored, since the screen reads the favourites when
        // it opens.
        HomeActivity home = home();
        click(home, R.id.mTvCmFavorite);
        return home;
    }

    private static ListView list(HomeActivity home) {
        return top(home).getView().findViewById(R.id.lvFavList);
    }

    @Test
    public void countsShowAndEachCategoryListOpensItsItems() throws Exception {
        HomeActivity home = favourites();
        View screen = top(home).getView();
        int[] counts = {R.id.medicaltopic_count, R.id.mResourceCounter, R.id.mCalculatorscounter, R.id.mNewsCounter, R.id.mVideosCounter};
        // The counters follow card order: medical, resources, calculators, news, videos; only
        // resources holds two entries.
        String[] expected = {"1", "2", "1", "1", "1"};
        for (int i = 0; i < counts.length; i++) {
            assertEquals(expected[i], ((TextView) screen.findViewById(counts[i])).getText().toString());
        }
        // Each row gives the card tapped, the list fragment expected, the row tapped and the
        // detail fragment expected. The two back presses undo the row and then the card, so every
        // row starts on FavoritesFragment.
        Object[][] categories = {
                {R.id.relativelayout1, FavMedicaltopicsFragment.class, 0, TopicsFragment.class},
                {R.id.mRlresources, FavResourcesFragment.class, 0, ResourceTableDetail.class},
                {R.id.mRlresources, FavResourcesFragment.class, 1, ResourceAudioDetailFragment.class},
                {R.id.mRlCalculators, FavCalculatorsFragment.class, 0, CalculatorWebViewFragment.class},
                {R.id.mRlnews, FavNewsFragment.class, 0, NewsDetail.class},
                {R.id.mRlVideos, FavVideosFragment.class, 0, VideoPlayFragment.class},
        };
        for (Object[] category : categories) {
            click(home, (Integer) category[0]);
            assertEquals(category[1], top(home).getClass());
            clickRow(list(home), (Integer) category[2]);
            assertEquals(category[3], top(home).getClass());
            back(home);
            back(home);
            assertTrue(top(home) instanceof FavoritesFragment);
        }
    }

    @Test
    public void aRowIsAddedToTheShortcutsOnce() throws Exception {
        HomeActivity home = favourites();
        // With no shortcuts stored, the mLShortcutlist placeholder shows.
        assertEquals(View.VISIBLE, top(home).getView().findViewById(R.id.mLShortcutlist).getVisibility());
        click(home, R.id.mRlresources);
        ListView list = list(home);
        // The adapter builds row 1, the audio favourite, directly, so its plus icon is tapped
        // without scrolling. The second tap must not add a duplicate.
        ImageView plus = list.getAdapter().getView(1, null, list).findViewById(R.id.ivFavRowShortcut);
        plus.performClick();
        plus.performClick();

        // the favourites screen shows the new shortcut when it is back on top
        back(home);
        RecyclerView shortcuts = top(home).getView().findViewById(R.id.content);
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        assertEquals(1, shortcuts.getAdapter().getItemCount());
        assertEquals(View.GONE, top(home).getView().findViewById(R.id.mLShortcutlist).getVisibility());

        // The audio favourite appears once in all four shortcut lists: its name, its URL, its
        // category as section, and the prefix resource as chapter.
        assertEquals(Arrays.asList("Sopro sistólico"), store().getListString("medicalTopicName_shortcuts"));
        assertEquals(Arrays.asList("~sopro-sistolico.mp3"), store().getListString("medicalTopicUrl_shortcuts"));
        assertEquals(Arrays.asList(text(R.string.audio) + "/Estenose aórtica"), store().getListString("medicalSectionName_shortcuts"));
        assertEquals(Arrays.asList("resource"), store().getListString("medicalChapterName_shortcuts"));
    }

    @Test
    public void shortcutListOpensItemsMovesAllFourListsAndPins() throws Exception {
        String[][] rows = {
                {"Asma", "T0003.html", text(R.string.medical_topics), "medical"},
                {"Índice de massa corporal", "calc-imc.html", text(R.string.clinical_calculators), "calculators"},
                {"Notícia", "news1.html", text(R.string.news_commentary), "news"},
        };
        for (int i = 0; i < RecyclerListAdapter.KEYS.length; i++) {
            // The shortcut lists are stored before favourites() opens home. Column i of each row
            // goes to the list under KEYS[i], so the columns must follow the order of KEYS.
            store().putListString(RecyclerListAdapter.KEYS[i], Arrays.asList(rows[0][i], rows[1][i], rows[2][i]));
        }
        HomeActivity home = favourites();
        RecyclerView shortcuts = top(home).getView().findViewById(R.id.content);
        assertEquals(View.VISIBLE, shortcuts.getVisibility());
        RecyclerListAdapter adapter = (RecyclerListAdapter) shortcuts.getAdapter();
        layout(shortcuts);

        // Moving position 0 to 2 shifts the others up: the order 0, 1, 2 becomes 1, 2, 0 in all
        // four lists.
        new SimpleItemTouchHelperCallback(adapter).onMove(shortcuts, shortcuts.findViewHolderForAdapterPosition(0),
                shortcuts.findViewHolderForAdapterPosition(2));
        assertShortcuts(rows, 1, 2, 0);

        // The list is laid out again so the view holders match the moved positions.
        layout(shortcuts);
        // the handle's and the pin's words show whole in their boxes
        for (int icon : new int[] {R.id.ivShortcutHandle, R.id.ivShortcutPin}) {
            ImageView image = shortcuts.findViewHolderForAdapterPosition(1).itemView.findViewById(icon);
            assertTrue(image.getWidth() >= image.getDrawable().getIntrinsicWidth() && image.getHeight() >= image.getDrawable().getIntrinsicHeight());
        }
        // Pinning position 1, which holds row 2, moves it to the top: 1, 2, 0 becomes 2, 1, 0, and
        // pinnedCount becomes 1.
        shortcuts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivShortcutPin).performClick();
        assertShortcuts(rows, 2, 1, 0);
        assertEquals(1, store().getInt("pinnedCount"));
        // Pinning position 2, which holds row 0, places it right after the pinned item, giving 2,
        // 0, 1. After position 0 is also pinned, pinnedCount is 2 and the order is unchanged.
        adapter.onItemPin(2);
        assertShortcuts(rows, 2, 0, 1);
        adapter.onItemPin(0);
        assertEquals(2, store().getInt("pinnedCount"));
        assertShortcuts(rows, 2, 0, 1);

        // a drag stays within its block, pinned or not
        layout(shortcuts);
        // With positions 0 and 1 pinned and 2 not, a move across that boundary in either direction
        // returns false and leaves the lists alone. Swapping 1 and 0 inside the pinned block
        // succeeds: 2, 0, 1 becomes 0, 2, 1.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback(adapter);
        assertFalse(drag.onMove(shortcuts, shortcuts.findViewHolderForAdapterPosition(2), shortcuts.findViewHolderForAdapterPosition(1)));
        assertFalse(drag.onMove(shortcuts, shortcuts.findViewHolderForAdapterPosition(0), shortcuts.findViewHolderForAdapterPosition(2)));
        assertShortcuts(rows, 2, 0, 1);
        assertTrue(drag.onMove(shortcuts, shortcuts.findViewHolderForAdapterPosition(1), shortcuts.findViewHolderForAdapterPosition(0)));
        assertShortcuts(rows, 0, 2, 1);

        layout(shortcuts);
        // Position 2 now holds row 1, the calculator shortcut, so tapping it must open
        // CalculatorWebViewFragment.
        shortcuts.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(top(home) instanceof CalculatorWebViewFragment);
    }

    private static void layout(RecyclerView list) {
        // Exact 480 by 800 specs give the list a real size, so it lays out its rows and
        // findViewHolderForAdapterPosition finds holders for positions 0 to 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void assertShortcuts(String[][] rows, int... order) {
        for (int i = 0; i < RecyclerListAdapter.KEYS.length; i++) {
            List<String> list = store().getListString(RecyclerListAdapter.KEYS[i]);
            // order names rows by their original index, and every list must hold exactly those
            // three in that order.
            assertEquals(Arrays.asList(rows[order[0]][i], rows[order[1]][i], rows[order[2]][i]), list);
        }
    }

    @Test
    public void forwardArrowReplaysTheLastItemOrCategoryAndBackArrowGoesBack() throws Exception {
        HomeActivity home = favourites();
        // Next replays the last thing opened: after a category and one back, the category list;
        // after a row in it and two backs, that row's detail.
        click(home, R.id.mRlCalculators);
        back(home);
        click(home, R.id.mIvBmbNext);
        assertTrue(top(home) instanceof FavCalculatorsFragment);
        clickRow(list(home), 0);
        back(home);
        back(home);
        click(home, R.id.mIvBmbNext);
        assertTrue(top(home) instanceof CalculatorWebViewFragment);
        back(home);

        // About, opened after the category, is what the arrow reopens
        click(home, R.id.mIvLcAbout);
        assertTrue(top(home) instanceof AboutHomeFragment);
        back(home);
        click(home, R.id.mIvBmbNext);
        assertTrue(top(home) instanceof AboutHomeFragment);
        back(home);

        // Previous from the favourites screen empties the back stack.
        click(home, R.id.mIvBmbPrevious);
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }
}
