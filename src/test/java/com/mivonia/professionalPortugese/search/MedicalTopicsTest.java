/*
 * Robolectric tests for medical topics. Tapping rows walks from sections to chapters to topics
 * read from allchapterstopics.json, and a topic loads its installed HTML page. The favourite is
 * stored as three parallel StorageUtil lists and removed by a second tap. A home slot saved as a
 * Favorite1Items object opens its topic. A topic shown over a video player goes back to a new
 * player for the same video.
 */
package com.mivonia.professionalPortugese.search;

import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.clickRow;
import static com.mivonia.professionalPortugese.AppScreens.idle;
import static com.mivonia.professionalPortugese.AppScreens.installContent;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.openHome;
import static com.mivonia.professionalPortugese.AppScreens.playersAsOnADevice;
import static com.mivonia.professionalPortugese.AppScreens.store;
import static com.mivonia.professionalPortugese.AppScreens.title;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.model.VideoResponse;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Job 2: sections, chapters and topics of allchapterstopics.json; a topic shows its page, is made
 * a favourite and unmade; a topic in a home slot, known by name only, finds its page; the topic
 * of a video goes back to that video.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalTopicsTest {

    @Test
    public void sectionsChaptersTopicsOpenThePageAndToggleTheFavourite() throws Exception {
        File content = installContent();
        online(false);
        HomeActivity activity = openHome();
        click(activity, R.id.mTvCmTopics);
        // Trace: section 1, "Doenças pulmonares", has one chapter; its chapter 0 lists "Asma" and
        // "Pneumonia"; row 1 opens Pneumonia, whose page is T0004.html.
        assertEquals(Arrays.asList("Doenças cardiovasculares", "Doenças pulmonares"), rows(activity));
        pick(activity, 1);
        assertEquals(Arrays.asList("Doenças obstrutivas e infeções"), rows(activity));
        assertEquals("Doenças pulmonares", title(activity));
        pick(activity, 0);
        assertEquals(Arrays.asList("Asma", "Pneumonia"), rows(activity));
        pick(activity, 1);

        WebView page = activity.findViewById(R.id.wvFcwWebVw);
        assertEquals("file://" + new File(content, "T0004.html").getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
        assertEquals("Pneumonia", title(activity));

        StorageUtil store = StorageUtil.getInstance(activity);
        activity.findViewById(R.id.mIvBmbFavorite).performClick();
        // The category is the Medical Topics title, and the URL is stored as the bare file name.
        assertEquals(Arrays.asList("Pneumonia"), store.getListString("medicalTopicName_fav"));
        assertEquals(Arrays.asList(activity.getString(R.string.medical_topics)), store.getListString("medicalCategoryName_fav"));
        assertEquals(Arrays.asList("T0004.html"), store.getListString("medicalTopicUrl_fav"));
        // A second tap removes the name and the URL entries again.
        activity.findViewById(R.id.mIvBmbFavorite).performClick();
        assertTrue(store.getListString("medicalTopicName_fav").isEmpty());
        assertTrue(store.getListString("medicalTopicUrl_fav").isEmpty());
    }

    @Test
    public void topicInAHomeSlotIsFoundByName() throws Exception {
        File content = installContent();
        online(false);
        // The slot is stored under "Favorite2", and that is the slot the mFavoriteItem2 tap reads.
        Favorite1Items slot = new Favorite1Items();
        slot.setName("Asma");
        slot.setType("Tópicos médicos");
        slot.setUrl("T0003.html");
        store().putObject("Favorite2", slot);
        HomeActivity activity = openHome();
        click(activity, R.id.mFavoriteItem2);

        assertTrue(top(activity) instanceof TopicsFragment);
        WebView page = activity.findViewById(R.id.wvFcwWebVw);
        // The page loaded is T0003.html, the topic named in the slot.
        assertEquals("file://" + new File(content, "T0003.html").getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void topicOfAVideoGoesBackToThatVideo() throws Exception {
        installContent();
        online(false);
        playersAsOnADevice();
        // The activity is built directly, after playersAsOnADevice has set up the players.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        VideoResponse video = new VideoResponse();
        video.setVideoId("1001");
        video.setName("Auscultação cardíaca");
        TopicsFragment topic = TopicsFragment.newInstance("T0002", "Insuficiência cardíaca");
        // The video is attached to the topic's arguments, which is where its back button finds it.
        topic.getArguments().putSerializable("videoResponse", video);
        // the stopped player, then its related topic over it
        VideoPlayFragment player = new VideoPlayFragment();
        // The player gets a copy of the topic's arguments, so both fragments carry the video
        // without sharing one Bundle.
        player.setArguments(new Bundle(topic.getArguments()));
        activity.getFragmentManager().beginTransaction().replace(R.id.container_fragment, player).addToBackStack("homeFragment").commit();
        // Back stack: the player replaces home, then the topic is added over it; idling runs both
        // commits.
        activity.getFragmentManager().beginTransaction().add(R.id.container_fragment, topic).addToBackStack("VideoPlayFrag").commit();
        idle();

        // Previous on the topic page must bring back the video it came from.
        topic.getView().findViewById(R.id.mIvBmbPrevious).performClick();
        idle();
        Fragment shown = top(activity);
        // A different player instance shows, not the stopped one, and it carries the same video
        // id.
        assertTrue(shown instanceof VideoPlayFragment && shown != player);
        assertEquals(video.getVideoId(), ((VideoResponse) shown.getArguments().getSerializable("videoResponse")).getVideoId());
        // Of the two entries pushed above, only one is left once the player is back.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
    }

    /**
     * Reads the adapter's items in order through toString, so the comparison does not depend on
     * the item type.
     */
    private static List<String> rows(HomeActivity activity) {
        ListView list = activity.findViewById(R.id.mLvTopics);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.getAdapter().getItem(i).toString();
        }
        return Arrays.asList(names);
    }

    /**
     * Taps a row of the topic list that is shown at the current level.
     */
    private static void pick(HomeActivity activity, int position) {
        clickRow(activity.findViewById(R.id.mLvTopics), position);
    }
}
