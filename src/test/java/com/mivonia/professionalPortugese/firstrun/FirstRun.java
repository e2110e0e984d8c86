/*
 * Shared setup for the first-run tests: StandInServer is started once per class and its switches
 * are reset after every test, so one test's settings cannot leak into the next.
 */
package com.mivonia.professionalPortugese.firstrun;

import com.mivonia.professionalPortugese.AppScreens;

import org.junit.After;
import org.junit.BeforeClass;

import java.io.IOException;

import stub.StandInServer;

/**
 * Shared steps of the first-run tests: the server stand-in and its switches, content on the
 * device as a finished download leaves it.
 */
abstract class FirstRun extends AppScreens {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /**
     * After each test the sync date goes back to null and the store version to "2.0".
     */
    @After
    public void resetServer() {
        StandInServer.setSyncDate(null);
        StandInServer.setStoreVersion("2.0");
    }

    /**
     * Installs the content and sets DownloadCompleted, the two things a finished download leaves
     * behind.
     */
    static void contentDownloaded() throws IOException {
        installContent();
        store().setBoolean("DownloadCompleted", true);
    }
}
