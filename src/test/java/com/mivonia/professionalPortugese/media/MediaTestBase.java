package com.mivonia.professionalPortugese.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.StandInServer;

/**
 * Shared steps of the media tests: the server stand-in, the sample content on the device, home
 * and its entries.
 */
abstract class MediaTestBase {

    protected HomeActivity activity;
    protected StorageUtil store;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void installContent() throws IOException {
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"),
                new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT"));
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Opens home and taps one of its entries. */
    protected void openFromHome(int entryId) {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(entryId).performClick();
        idle();
    }

    protected Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    protected void clickRow(int position) {
        ListView list = top().getView().findViewById(R.id.mLvMediaList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
