/*
 * Checks which notice HomeActivity shows, based on how the server's sync date and store version
 * compare with the stored day and the installed version. Every test starts from the same baseline,
 * where both match and so nothing is due. A test then changes one side and opens home. It waits
 * for the expected line to appear, or settles for a fixed time when the expected result is that
 * nothing shows.
 */
package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.config.Configuration;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StandInServer;

/**
 * Job 4: the update notices of home, from the server's sync date and the store's version (the
 * installed version is 1.0, the content's sync day 20240502).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticesTest extends FirstRun {

    /**
     * The stored day equals the server's sync day and the store version equals the installed 1.0,
     * so by default no notice is due.
     */
    @Before
    public void onDevice() throws Exception {
        contentDownloaded();
        store().setString("LastUpdatedDate", "20240502");
        StandInServer.setStoreVersion("1.0");
    }

    @Test
    public void laterSyncDateOffersSyncEqualIsUpToDateUnparsableShowsNothing() throws Exception {
        // "20240501" is one day before the server's "20240502", so new content is offered with a
        // sync now link, and the app line stays hidden.
        store().setString("LastUpdatedDate", "20240501");
        HomeActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.sync_text).isShown());
        assertEquals(home.getString(R.string.new_content_available), text(home, R.id.sync_text));
        assertEquals(home.getString(R.string.syncnow), text(home, R.id.sync_update_txt));
        assertEquals(View.GONE, home.findViewById(R.id.app_text).getVisibility());

        // An equal day shows the online status line without an action link.
        store().setString("LastUpdatedDate", "20240502");
        HomeActivity upToDate = openHome();
        waitFor(() -> upToDate.findViewById(R.id.sync_text).isShown());
        assertEquals(upToDate.getString(R.string.online_app_status), text(upToDate, R.id.sync_text));
        assertEquals(View.GONE, upToDate.findViewById(R.id.sync_update_txt).getVisibility());

        // The server sends a date that cannot be parsed, so neither line appears. The fixed settle
        // stands in for an event that never comes.
        StandInServer.setSyncDate("2 de maio de 2024");
        HomeActivity unparsable = openHome();
        settle(1500);
        assertEquals(View.GONE, unparsable.findViewById(R.id.sync_text).getVisibility());
        assertEquals(View.GONE, unparsable.findViewById(R.id.app_text).getVisibility());
    }

    @Test
    public void differentStoreVersionOffersTheStoreAnUnreadableOneDoesNot() throws Exception {
        // "2.0" differs from the installed "1.0", so an app update is offered.
        StandInServer.setStoreVersion("2.0");
        HomeActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.app_text).isShown());
        assertEquals(home.getString(R.string.app_update_available), text(home, R.id.app_text));
        assertEquals(home.getString(R.string.update), text(home, R.id.app_update_txt));

        click(home, R.id.app_update_txt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.redirect_to_app_store),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent goes to Configuration.appstoreURL, which in these tests starts with
        // StandInServer's base URL.
        assertEquals(Configuration.appstoreURL, store.getDataString());
        assertTrue(Configuration.appstoreURL.startsWith(StandInServer.baseUrl()));

        // With no readable store version, no app notice is shown and only the online status line
        // appears.
        StandInServer.setStoreVersion(null);
        HomeActivity unreadable = openHome();
        waitFor(() -> unreadable.findViewById(R.id.sync_text).isShown());
        assertEquals(home.getString(R.string.online_app_status), text(unreadable, R.id.sync_text));
        assertEquals(View.GONE, unreadable.findViewById(R.id.app_text).getVisibility());
    }

    @Test
    public void offlineShowsTheOfflineLine() {
        // Checked straight after opening, with no wait: offline, the offline line is already set
        // when home opens.
        online(false);
        HomeActivity home = openHome();
        assertEquals(home.getString(R.string.offline_check_app_status), text(home, R.id.sync_text));
        assertEquals(View.GONE, home.findViewById(R.id.app_text).getVisibility());
    }

    @Test
    public void afterLaterUpdateNowRunsTheDownloadAgain() throws Exception {
        // A pending UpdateLater makes home show the content update line in place of the sync line.
        store().setBoolean("UpdateLater", true);
        HomeActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.content_text).isShown());
        assertEquals(home.getString(R.string.content_update_available), text(home, R.id.content_text));
        assertEquals(home.getString(R.string.update_now), text(home, R.id.content_update_txt));
        assertEquals(View.GONE, home.findViewById(R.id.sync_text).getVisibility());

        // Update now sets UpdateNow and starts DownloadActivity, the state DownloadTest's update
        // test begins from.
        home.findViewById(R.id.content_update_txt).performClick();
        assertTrue(store().getBoolean("UpdateNow"));
        assertEquals(DownloadActivity.class.getName(), started(home));
    }

    /**
     * Reads a TextView's text as a String. It casts, so the id must belong to a TextView.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
