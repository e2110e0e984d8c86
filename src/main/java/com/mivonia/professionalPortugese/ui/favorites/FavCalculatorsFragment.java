/*
 * Lists favourites saved under the calculators prefix and keeps the calculator last opened from
 * it.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.os.Bundle;

import com.mivonia.professionalPortugese.R;

/**
 * The favourite clinical calculators.
 */
public class FavCalculatorsFragment extends FavListFragment {

    public FavCalculatorsFragment() {
        super(R.string.calculators_fav, "calculators");
    }

    /**
     * A null bundle hides this list's next arrow on its next view.
     */
    public static void setBundle(Bundle bundle) {
        keepBundle(FavCalculatorsFragment.class, bundle);
    }
}
