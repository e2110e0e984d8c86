/*
 * Shared setup for the favourites and about tests. home() installs the sample content, marks the
 * device offline and sets the media players before opening HomeActivity. favourite() appends
 * entries to the stored favourite lists, and it must run before home() so the screens read them.
 */
package com.mivonia.professionalPortugese.favabout;

import static com.mivonia.professionalPortugese.AppScreens.installContent;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.openHome;
import static com.mivonia.professionalPortugese.AppScreens.playersAsOnADevice;
import static com.mivonia.professionalPortugese.AppScreens.store;

import com.mivonia.professionalPortugese.ui.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * Helpers of the favourites and about tests: home on the sample content, offline unless a test
 * connects it, and favourites saved as the detail screens save them.
 */
final class FavAbout {

    private FavAbout() {
    }

    static HomeActivity home() throws Exception {
        installContent();
        online(false);
        playersAsOnADevice();
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return openHome();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void favourite(String prefix, String category, String name, String url) {
        // A favourite is stored as three parallel lists, named by the prefix plus each suffix, for
        // example medicalCategoryName_fav. Appending one value to each list keeps index i in all
        // three describing the same entry.
        String[] keys = {"CategoryName_fav", "TopicName_fav", "TopicUrl_fav"};
        String[] values = {category, name, url};
        for (int i = 0; i < keys.length; i++) {
            List<String> list = store().getListString(prefix + keys[i]);
            list.add(values[i]);
            store().putListString(prefix + keys[i], list);
        }
    }
}
