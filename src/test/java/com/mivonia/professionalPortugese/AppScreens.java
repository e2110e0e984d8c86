/*
 * Shared Robolectric steps. installContent starts StandInServer and fills the content folder,
 * online switches the network, and openHome starts HomeActivity. click, clickRow and back act on
 * the screen in container_fragment, each followed by idle so that posted work runs before the next
 * check. waitFor and settle also sleep, letting background threads finish while the main looper
 * advances.
 */
package com.mivonia.professionalPortugese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.StandInServer;

/**
 * Steps the tests of every area share: the server stand-in, the sample content on the device, the
 * connection, the main looper, home and the screen on top, the store. An area's base class extends
 * it; other tests import its methods.
 */
public class AppScreens {

    /**
     * The network seen before the first change, kept so that online(true) can restore it after
     * online(false) has cleared it.
     */
    private static NetworkInfo sOnline;

    protected AppScreens() {
    }

    /**
     * Starts the server stand-in (service.url must be set before Configuration is first read in
     * this class loader) and unpacks the sample content as the download leaves it.
     */
    public static File installContent() throws IOException {
        StandInServer.start();
        // Copies into the files folder, so code reading ProfessionalApplication.getFilesDirectory
        // finds the tree a download would leave there. Files with the same names are overwritten.
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"), content());
        return content();
    }

    public static File content() {
        return new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
    }

    public static StorageUtil store() {
        return StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the device its network back, or takes it away.
     */
    public static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only on the first call, before any change, so a later call never records the
        // null set by online(false).
        if (sOnline == null) {
            sOnline = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? sOnline : null);
    }

    /**
     * Media players throw on a call in the wrong state, as on a device; the list gathers the
     * players made from now on.
     */
    public static List<ShadowMediaPlayer> playersAsOnADevice() {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Replaces any listener set before, so only players created after this call are gathered.
        // The copy-on-write list allows players to be added from other threads while the test
        // reads it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        return players;
    }

    public static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going with the time, until the condition holds, failing
     * after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Each round advances the looper clock and then
        // sleeps the same span, so background threads progress too.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more, so a timeout fails the test instead of returning silently.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper and background work for the given time.
     */
    public static void settle(int millis) throws InterruptedException {
        // Runs whole 50 ms rounds only: settle(120) runs two rounds, and any value under 50 runs
        // none.
        for (int i = 0; i < millis / 50; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    public static Fragment top(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Clicks a view of the top screen.
     */
    public static void click(Activity activity, int id) {
        top(activity).getView().findViewById(id).performClick();
        idle();
    }

    public static void clickRow(ListView list, int position) {
        // The row view is made fresh from the adapter, and the position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    public static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    /**
     * The class name of the activity the given one started last, or null.
     */
    public static String started(Activity activity) {
        // Robolectric removes the intent it returns, so a second call reports the start before it,
        // or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
