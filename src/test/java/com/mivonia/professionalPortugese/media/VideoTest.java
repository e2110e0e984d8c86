/*
 * Exercises video playback. A row of the list from home opens VideoPlayFragment, which fetches or
 * reuses a key kept in StorageUtil and streams the smallest MP4 from the server, or a kept file
 * when offline. ShadowMediaPlayer's info provider records each DataSource a player asks for into
 * played, so the tests assert on what was streamed and how many times. Other tests cover opening
 * by name, a missing video list, a failing or refused key, an unknown id and offline behaviour.
 */
package com.mivonia.professionalPortugese.media;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.video.VideoFragment;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.VideoUtils;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends MediaTestBase {

    /**
     * The media info provider fills this list and waitFor polls it. A CopyOnWriteArrayList lets an
     * append and a read overlap without a ConcurrentModificationException.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();
    /**
     * Shadows of the players created during a test, as playersAsOnADevice returns them. The last
     * one is checked to see that leaving the video releases it.
     */
    private List<ShadowMediaPlayer> players;

    @Before
    public void recordPlayback() {
        players = playersAsOnADevice();
        // Every source reports a 60000 ms duration and no preparation delay, so a player can start
        // as soon as its source is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /** The smallest MP4 source of the catalog, as the player asks for it (over https). */
    private static DataSource smallest(String videoId) {
        // replaceFirst with the anchored pattern changes only the leading scheme to https. For
        // example, id 1001 gives the https base followed by pages/videos/1001-360.mp4.
        return DataSource.toDataSource(StandInServer.baseUrl().replaceFirst("^http", "https")
                + "pages/videos/" + videoId + "-360.mp4");
    }

    /** Opens a video as a favourite or a topic link does: by its name, with its id as path. */
    private void openByName(String id, String name) {
        // The id goes under both mVideoURL and path, and the display name under videoResponse.
        // When the video list is deleted, these arguments are all the player has.
        Bundle bundle = new Bundle();
        bundle.putString("mVideoURL", id);
        bundle.putString("path", id);
        bundle.putString("videoResponse", name);
        VideoPlayFragment player = new VideoPlayFragment();
        player.setArguments(bundle);
        // The replace is added to the back stack, so leaving the player returns to the screen
        // shown before. The unknown-video test relies on this to land on VideoFragment.
        activity.getFragmentManager().beginTransaction().replace(R.id.container_fragment, player)
                .addToBackStack("favorite").commit();
        // Idling runs the commit and the fragment's start, so the caller's wait on played begins
        // with the player already in place.
        idle();
    }

    private VideoPlayFragment openVideo(int row) {
        openFromHome(R.id.mTvCmVideos);
        // The row tap makes the player the top fragment, which is cast directly.
        clickRow(top(activity).getView().findViewById(R.id.mLvMediaList), row);
        return (VideoPlayFragment) top(activity);
    }

    @Test
    public void videoIsStreamedWithTheFetchedKeyAndItsControlsWork() throws Exception {
        VideoPlayFragment player = openVideo(0);
        // The key is stored before streaming starts, so once a source is recorded, the account id
        // and policy key can already be read from the store.
        waitFor(() -> !played.isEmpty());
        assertEquals(smallest("1001"), played.get(0));
        assertEquals("6000000001", store.getString("videoAccId"));
        assertEquals("BCpk-standin-policy-key", store.getString("videoPolicyKey"));
        // A further idle lets the prepared player start before isPlaying is checked.
        idle();
        assertTrue(player.isPlaying());

        View root = player.getView();
        assertEquals("Auscultação cardíaca", ((TextView) root.findViewById(R.id.mTvTitle)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.txt_description)).getText().toString().startsWith("Focos de auscultação"));
        assertEquals("Vídeo de exemplo feito para esta aplicação.", ((TextView) root.findViewById(R.id.mLCitationText)).getText().toString());
        assertEquals("Insuficiência cardíaca", ((TextView) root.findViewById(R.id.mTvRelatedTopic)).getText().toString());

        root.findViewById(R.id.mIvBmbFavorite).performClick();
        assertEquals(List.of("Auscultação cardíaca"), store.getListString("videosTopicName_fav"));
        assertEquals(List.of("1001"), store.getListString("videosTopicUrl_fav"));
        assertEquals(List.of(activity.getString(R.string.videos)), store.getListString("videosCategoryName_fav"));

        // The controller is the third child of the surface container. Here child 0 pauses
        // playback, and child 2 toggles between hiding and showing the description and the
        // toolbar.
        ViewGroup controller = (ViewGroup) ((ViewGroup) root.findViewById(R.id.videoSurfaceContainer)).getChildAt(2);
        // A touch with action 0, which is ACTION_DOWN, at point 1,1 on the surface brings the
        // controller up.
        root.findViewById(R.id.videoSurface).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
        controller.getChildAt(0).performClick();
        assertFalse(player.isPlaying());
        controller.getChildAt(2).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.desc_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        controller.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.desc_layout).getVisibility());

        // the related topic and About go back to the video, streamed again
        root.findViewById(R.id.mTvRelatedTopic).performClick();
        idle();
        assertTrue(top(activity) instanceof TopicsFragment);
        click(activity, R.id.mIvBmbPrevious);
        // Each return to the video streams it again, so played grows by one each time: two entries
        // after the topic and three after About, all the same 1001 source.
        waitFor(() -> played.size() == 2);
        assertEquals(smallest("1001"), played.get(1));
        click(activity, R.id.mIvLcAbout);
        assertTrue(top(activity) instanceof AboutHomeFragment);
        click(activity, R.id.mIvBmbPrevious);
        waitFor(() -> played.size() == 3);
        assertEquals(smallest("1001"), played.get(2));

        // leaving the video releases its player
        back(activity);
        // Back ends the video, so the most recently created player shadow must reach the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void videoWithoutARelatedTopicIdOpensItsTopicByName() throws Exception {
        File list = new File(content(), "Json/video.json");
        // Removing the relatedTopicId entry from the video list leaves the related-topic link only
        // the topic name. The toolbar title shows that the right topic still opened.
        FileUtils.writeStringToFile(list, FileUtils.readFileToString(list, UTF_8).replace("\"relatedTopicId\": \"T0002\",", ""), UTF_8);
        VideoPlayFragment player = openVideo(0);
        player.getView().findViewById(R.id.mTvRelatedTopic).performClick();
        idle();
        assertTrue(top(activity) instanceof TopicsFragment);
        assertEquals("Insuficiência cardíaca", title(activity));
    }

    @Test
    public void withoutTheVideoListAVideoOpenedByNameStreamsByItsId() throws Exception {
        // With the video list deleted, the player can resolve the video only from the id passed in
        // its arguments, giving 1002-360.mp4.
        new File(content(), "Json/video.json").delete();
        activity = openHome();
        openByName("1002", "Técnica inalatória");
        waitFor(() -> !played.isEmpty());
        assertEquals(smallest("1002"), played.get(0));
    }

    @Test
    public void keyRefusedWithAnErrorStatusSaysVideosCannotBeReached() throws Exception {
        // The key request fails, so no source is ever set. The toast joins cannot_access_videos
        // and Please_try_again_later with a full stop and a newline.
        StandInServer.failNext("videos/v1/videokey");
        openVideo(0);
        String expected = activity.getString(R.string.cannot_access_videos) + ".\n" + activity.getString(R.string.Please_try_again_later);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(played.isEmpty());
    }

    @Test
    public void cachedKeyIsUsedWithoutAskingForIt() throws Exception {
        // With both key values already stored, opening row 1 must stream without the key request,
        // even though a failure is queued for it.
        store.setString("videoAccId", "6000000001");
        store.setString("videoPolicyKey", "BCpk-standin-policy-key");
        StandInServer.failNext("videos/v1/videokey");
        try {
            openVideo(1);
            waitFor(() -> !played.isEmpty());
            assertEquals(smallest("1002"), played.get(0));
        } finally {
            // takes the unused failure back
            ((HttpURLConnection) new URL(StandInServer.baseUrl() + "videos/v1/videokey").openConnection()).getResponseCode();
        }
    }

    @Test
    public void refusedKeyIsClearedAndFetchedAgain() throws Exception {
        store.setString("videoAccId", "6000000001");
        // The account id stays valid, so only the policy key is refused. Afterwards the store
        // holds the key the server issues, and playback still starts.
        store.setString("videoPolicyKey", "expired-key");
        openVideo(1);
        waitFor(() -> !played.isEmpty());
        assertEquals(smallest("1002"), played.get(0));
        assertEquals("BCpk-standin-policy-key", store.getString("videoPolicyKey"));
    }

    @Test
    public void unknownVideoToastsAndGoesBack() throws Exception {
        openFromHome(R.id.mTvCmVideos);
        // Id 9999 is in no catalog, so the player shows a toast with the name and goes back to the
        // list without streaming.
        openByName("9999", "Vídeo retirado");
        waitFor(() -> top(activity) instanceof VideoFragment);
        assertEquals("O vídeo Vídeo retirado não está disponível no servidor.", ShadowToast.getTextOfLatestToast());
        assertTrue(played.isEmpty());
    }

    @Test
    public void offlineAKeptVideoPlaysFromItsFileAndAnotherShowsNotConnected() throws Exception {
        // VideoUtils.getVideoFile gives the kept file's place from the title, so copying the
        // sample there makes the first video count as kept.
        File kept = VideoUtils.getVideoFile("Auscultação cardíaca");
        FileUtils.copyFile(new File("stubs/sample/server/pages/videos/1001-360.mp4"), kept);
        online(false);

        openVideo(0);
        // Offline, the source is the kept file's absolute path rather than the https address.
        assertEquals(DataSource.toDataSource(kept.getAbsolutePath()), played.get(0));

        VideoPlayFragment other = openVideo(1);
        assertEquals(View.VISIBLE, other.getView().findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.not_connected),
                ((TextView) other.getView().findViewById(R.id.errtextview2)).getText().toString());
        // Only the kept video was ever handed to a player. The second video shows the error page
        // without recording a source.
        assertEquals(1, played.size());
    }
}
