/*
 * Gives FavListFragment the string resource videofavorites and the text "videos", and hands a
 * Bundle to keepBundle keyed by this class.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.os.Bundle;

import com.mivonia.professionalPortugese.R;

/**
 * The favourite videos.
 */
public class FavVideosFragment extends FavListFragment {

    public FavVideosFragment() {
        super(R.string.videofavorites, "videos");
    }

    public static void setBundle(Bundle bundle) {
        keepBundle(FavVideosFragment.class, bundle);
    }
}
