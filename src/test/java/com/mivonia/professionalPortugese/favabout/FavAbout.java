package com.mivonia.professionalPortugese.favabout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/**
 * Helpers of the favourites and about tests: home on the sample content, offline unless a test
 * connects it, favourites saved as the detail screens save them, clicks and the top screen.
 */
final class FavAbout {

    private static NetworkInfo sOnline;

    private FavAbout() {
    }

    static HomeActivity home() throws Exception {
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"), new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT"));
        online(false);
        // players act as on a device, refusing calls in the wrong state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    static StorageUtil store() {
        return StorageUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (sOnline == null) {
            sOnline = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? sOnline : null);
    }

    static void favourite(String prefix, String category, String name, String url) {
        String[] keys = {"CategoryName_fav", "TopicName_fav", "TopicUrl_fav"};
        String[] values = {category, name, url};
        for (int i = 0; i < keys.length; i++) {
            List<String> list = store().getListString(prefix + keys[i]);
            list.add(values[i]);
            store().putListString(prefix + keys[i], list);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment top(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Clicks a view of the top screen.
     */
    static void click(Activity activity, int id) {
        top(activity).getView().findViewById(id).performClick();
        idle();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }
}
