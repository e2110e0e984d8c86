package com.mivonia.professionalPortugese.search;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivonia.professionalPortugese.ProfessionalApplication;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * Helpers of the search tests: the sample content unpacked as the download leaves it, the device
 * offline (so home asks no server, which runs all the same for the tests after these), and
 * waiting for the app's background work.
 */
final class Content {

    private Content() {
    }

    static File unpack() throws Exception {
        // service.url must be set before Configuration is first read in this class loader
        StandInServer.start();
        File target = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"), target);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        return target;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
