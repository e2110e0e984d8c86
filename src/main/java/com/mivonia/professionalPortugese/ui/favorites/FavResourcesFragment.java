package com.mivonia.professionalPortugese.ui.favorites;

import android.os.Bundle;

import com.mivonia.professionalPortugese.R;

/**
 * The favourite resources: images, figures, tables, audio, quizzes, lab tests and values, 3D models.
 */
public class FavResourcesFragment extends FavListFragment {

    public FavResourcesFragment() {
        super(R.string.resources_fav, "resource");
    }

    public static void setBundle(Bundle bundle) {
        keepBundle(FavResourcesFragment.class, bundle);
    }
}
