package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.StandInServer;

/**
 * Shared steps of the first-run tests: the server stand-in, the store, content on the device.
 */
abstract class FirstRun {

    static final String CONTENT_PACKAGE = "manuals-service/v1/content/professional/pt.zip";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void resetServer() {
        StandInServer.setSyncDate(null);
        StandInServer.setStoreVersion("2.0");
    }

    static StorageUtil store() {
        return StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    static File content() {
        return new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
    }

    static void installContent() throws IOException {
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"), content());
        store().setBoolean("DownloadCompleted", true);
    }

    static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper and background work for the given time. */
    static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
