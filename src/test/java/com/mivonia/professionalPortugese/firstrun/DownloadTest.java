/*
 * Runs DownloadActivity against StandInServer through the FirstRun steps. It covers four cases:
 * the first download, a second launch with content already present, an update started from home,
 * and a failed download that is retried. Each test sets its store flags and server switches before
 * building the activity. Where a visible outcome exists, the test waits for it with waitFor; it
 * settles for a fixed time only where nothing is expected to happen.
 */
package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

import stub.StandInServer;

/**
 * Job 2: the content download, and the update that home's update now starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends FirstRun {

    @Test
    public void newUserGetsContentIsAskedAboutImagesAndSeesTheTour() throws Exception {
        // The flag is set so the images question is due. Answering it must turn the flag off
        // again.
        store().setBoolean("store_images_offline_diloag", true);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The images dialog is the first visible sign that the download finished, so the content
        // and store checks wait for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        String topics = FileUtils.readFileToString(new File(content(), "Json/allchapterstopics.json"), StandardCharsets.UTF_8);
        assertTrue(topics.contains("Fibrilhação auricular"));
        assertTrue(store().getBoolean("DownloadCompleted"));
        // The sync day is kept as eight digits. For example, the update test below turns
        // "2024-06-01T08:00:00" into "20240601".
        assertEquals("20240502", store().getString("LastUpdatedDate"));

        AlertDialog images = (AlertDialog) ShadowDialog.getLatestDialog();
        images.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ImagesOnDevice", store().getString("ImageDefault"));
        assertFalse(store().getBoolean("store_images_offline_diloag"));
        // Answering the images question is what moves a new user on to the feature tour and
        // finishes this activity.
        assertEquals(FeatureGuideActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * With content and DownloadCompleted already present and the tour seen, a deleted topic file
     * that stays missing proves nothing was downloaded again.
     */
    @Test
    public void secondLaunchWithContentDownloadsNothingAndOpensHome() throws Exception {
        contentDownloaded();
        store().setBoolean("isFirstLaunchFeatureGuide", true);
        File topic = new File(content(), "T0001.html");
        assertTrue(topic.delete());

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // A fixed wait is used because nothing observable happens when no download runs.
        settle(500);
        assertFalse(topic.exists());
        assertEquals(HomeActivity.class.getName(), started(activity));
    }

    @Test
    public void updateNowDownloadsAgainWithTheNewSyncDate() throws Exception {
        contentDownloaded();
        store().setBoolean("isFirstLaunchFeatureGuide", true);
        // All four flags start true so the test can check that a finished update clears every one
        // of them.
        store().setBoolean("UpdateNow", true);
        store().setBoolean("UpdateLater", true);
        store().setBoolean("FromLabTestresource", true);
        store().setBoolean("From3Dmodelresource", true);
        store().setString("LastUpdatedDate", "20240502");
        // The server now reports a later sync date, so the stored day must change from "20240502"
        // to "20240601".
        StandInServer.setSyncDate("2024-06-01T08:00:00");
        File topic = new File(content(), "T0001.html");
        assertTrue(topic.delete());

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertTrue(topic.exists());
        assertEquals("20240601", store().getString("LastUpdatedDate"));
        assertFalse(store().getBoolean("UpdateNow"));
        assertFalse(store().getBoolean("UpdateLater"));
        assertFalse(store().getBoolean("FromLabTestresource"));
        assertFalse(store().getBoolean("From3Dmodelresource"));
        assertEquals(HomeActivity.class.getName(), started(activity));
    }

    @Test
    public void failedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
        // Only the next request for the content zip fails, so the retry in this test reaches the
        // server normally.
        StandInServer.failNext("manuals-service/v1/content/professional/pt.zip");
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        View retry = activity.findViewById(R.id.download_retry);
        // The retry button shown is the sign the failure was handled. Only then are the status
        // text and the unset DownloadCompleted flag checked.
        waitFor(retry::isShown);
        assertEquals(activity.getString(R.string.download_failed),
                ((TextView) activity.findViewById(R.id.download_status)).getText().toString());
        assertFalse(store().getBoolean("DownloadCompleted"));

        retry.performClick();
        waitFor(activity::isFinishing);
        assertTrue(store().getBoolean("DownloadCompleted"));
        assertTrue(new File(content(), "T0001.html").exists());
    }
}
