/*
 * Robolectric tests for the A–Z list opened by home's alphabet button. With the content installed
 * and the device offline, the topic list is built from allchapterstopics.json. The first test
 * checks its sorted order and that a row opens its page; the second removes the file and expects
 * the update toast instead of AlphabetFragment.
 */
package com.mivonia.professionalPortugese.search;

import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.clickRow;
import static com.mivonia.professionalPortugese.AppScreens.installContent;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.openHome;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.search.AlphabetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 3: home's A–Z button lists every topic in order and opens one; without
 * allchapterstopics.json a toast says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphabetTest {

    @Test
    public void listsAllTopicsFromAToZAndOpensOne() throws Exception {
        File content = installContent();
        // Offline, so the list can come only from the installed files.
        online(false);
        HomeActivity activity = openHome();
        click(activity, R.id.alphabet_button);

        ListView list = activity.findViewById(R.id.mLvTopics);
        // Topics from every chapter are merged into a single list in alphabetical order.
        String[] expected = {"Asma", "Fibrilhação auricular", "Insuficiência cardíaca", "Pneumonia"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], list.getAdapter().getItem(i));
        }
        // Row 2 is "Insuficiência cardíaca", whose page is T0002.html.
        clickRow(list, 2);
        WebView page = activity.findViewById(R.id.wvFcwWebVw);
        assertEquals("file://" + new File(content, "T0002.html").getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withoutTheTopicsJsonTheToastShows() throws Exception {
        File content = installContent();
        online(false);
        // Asserting the delete makes sure the file existed, so the toast really follows from its
        // absence.
        assertTrue(new File(content, "Json/allchapterstopics.json").delete());
        HomeActivity activity = openHome();
        click(activity, R.id.alphabet_button);

        assertEquals(activity.getString(R.string.atoz_update_message), ShadowToast.getTextOfLatestToast());
        // The toast appears instead of the A–Z screen being opened.
        assertTrue(!(top(activity) instanceof AlphabetFragment));
    }
}
