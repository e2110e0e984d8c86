/*
 * Robolectric tests for the Quizzes screen. The quiz list is fetched from StandInServer, so the
 * tests wait on `listed` before they read the expandable list. The list is grouped, and a quiz
 * opens QuizzesQuestionFragment with a favourite that is stored like the other resources. Leaving
 * before the answer arrives, being offline and a refused connection are each checked for the state
 * of the screen they leave.
 */
package com.mivonia.professionalPortugese.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import stub.StandInServer;

/**
 * Quizzes: the list comes from the server, grouped, and opens a quiz's page; offline and with the
 * server failing the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceQuizTest extends ResourceScreens {

    /**
     * Stays false until the server's answer has been turned into an adapter, so it serves as the
     * waitFor condition.
     */
    private boolean listed() {
        ExpandableListView list = view(R.id.mIRqlListView);
        return list.getExpandableListAdapter() != null;
    }

    @Test
    public void quizListFromServerOpensQuizPageWithFavourite() throws Exception {
        openResources();
        click(activity, R.id.mTvFrQuizzes);
        waitFor(this::listed);
        ExpandableListView list = view(R.id.mIRqlListView);
        // Two groups come back, and the second of them (index 1) is Pneumologia.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Pneumologia", list.getExpandableListAdapter().getGroup(1));
        // the quiz tagged "Pneumologia|Cardiologia" is in both groups, by section and by name
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        // Idling after the spinner change lets the list be rebuilt before the count is read again.
        idle();
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Child 0 of group 1 is the pneumology quiz, whose page comes from the server.
        clickChild(R.id.mIRqlListView, 1, 0);

        assertTrue(top(activity) instanceof QuizzesQuestionFragment);
        assertEquals("Questionário de pneumologia", title(activity));
        assertEquals(StandInServer.baseUrl() + "pages/quiz2.html", loadedUrl());
        click(activity, R.id.mIvBmbFavorite);
        assertEquals(ResourceImagesTest.list(app.getString(R.string.quizzes)), store.getListString("resourceCategoryName_fav"));
        assertEquals(ResourceImagesTest.list(StandInServer.baseUrl() + "pages/quiz2.html"), store.getListString("resourceTopicUrl_fav"));
    }

    @Test
    public void listLeftBeforeTheServerAnswersIsNotBuilt() throws Exception {
        openResources();
        // the request goes out and the screen is left before the main thread can take its answer
        view(R.id.mTvFrQuizzes).performClick();
        activity.getFragmentManager().executePendingTransactions();
        activity.getFragmentManager().popBackStackImmediate();
        // settle(2000) gives the pending answer time to reach the main thread after the quiz
        // fragment is gone.
        settle(2000);
        assertTrue(top(activity) instanceof ResourceFragment);
    }

    @Test
    public void offlineShowsNotConnected() {
        online(false);
        openResources();
        click(activity, R.id.mTvFrQuizzes);
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        assertEquals(app.getString(R.string.not_connected), ((TextView) view(R.id.errtextview2)).getText().toString());
    }

    @Test
    public void failingServerShowsCannotProcess() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening on
        // it, so the quiz request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        openResources();
        // The property is set only after Resources is open, so only the quiz request that follows
        // points at the closed port.
        System.setProperty("service.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            click(activity, R.id.mTvFrQuizzes);
            waitFor(() -> view(R.id.mErrorPage).getVisibility() == View.VISIBLE);
        } finally {
            // StandInServer.start() runs in finally, so it runs even if the wait for the error
            // page fails.
            StandInServer.start();
        }
        assertEquals(app.getString(R.string.weCantProcessRequest), ((TextView) view(R.id.errtextview2)).getText().toString());
    }
}
