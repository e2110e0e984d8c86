/*
 * Opens the Sync Now page in HomeActivity by two paths, home's sync link and the lab tests dialog
 * among the resources. Each path waits for the page's status text, then presses update or later.
 * The page is found by its "SyncNow" fragment tag.
 */
package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.ui.SyncNowFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Job 5: the Sync Now page, from home's notice and from the resources' lab tests dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncNowTest extends FirstRun {

    /**
     * Kept as a field so the waitFor lambdas and syncNow() can reach the home opened by each test.
     */
    private HomeActivity mHome;

    /**
     * Content is installed with ImageDefault set to "ImagesOnDevice", the value answering the
     * images question leaves.
     */
    @Before
    public void onDevice() throws Exception {
        contentDownloaded();
        store().setString("ImageDefault", "ImagesOnDevice");
    }

    @Test
    public void fromHomeItTellsOfNewerContentAndUpdatesNow() throws Exception {
        // A day earlier than the server's sync day makes home show the sync link that opens this
        // page.
        store().setString("LastUpdatedDate", "20240501");
        mHome = openHome();
        waitFor(() -> mHome.findViewById(R.id.sync_update_txt).isShown());
        click(mHome, R.id.sync_update_txt);

        TextView status = syncNow().getView().findViewById(R.id.sync_now_status);
        // contentEquals compares the CharSequence from getText without converting it, and the wait
        // covers the page's own server check.
        waitFor(() -> mHome.getString(R.string.new_content_available).contentEquals(status.getText()));
        syncNow().getView().findViewById(R.id.sync_now_update).performClick();
        assertTrue(store().getBoolean("UpdateNow"));
        assertEquals(DownloadActivity.class.getName(), started(mHome));
    }

    @Test
    public void fromLabTestsItTellsOfTheMissingContentAndLaterGoesBack() throws Exception {
        store().setString("LastUpdatedDate", "20240502");
        // The day matches the server, but lab test content is removed, so only the missing file
        // can explain a new-content status.
        assertTrue(new File(content(), "Json/labtest.json").delete());
        mHome = openHome();
        click(mHome, R.id.mTvCmResource);
        click(mHome, R.id.mTvFrLabtest);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        TextView status = syncNow().getView().findViewById(R.id.sync_now_status);
        // the sync date is not newer, but the lab tests' content is missing
        waitFor(() -> mHome.getString(R.string.new_content_available).contentEquals(status.getText()));
        // Later sets UpdateLater and removes the page, so syncNow() then returns null.
        syncNow().getView().findViewById(R.id.sync_now_later).performClick();
        idle();
        assertTrue(store().getBoolean("UpdateLater"));
        assertNull(syncNow());
    }

    /**
     * Returns the fragment tagged "SyncNow" only when it is a SyncNowFragment, and null otherwise
     * or when the tag is not present.
     */
    private Fragment syncNow() {
        Fragment fragment = mHome.getFragmentManager().findFragmentByTag("SyncNow");
        return fragment instanceof SyncNowFragment ? fragment : null;
    }
}
