/*
 * Gives FavListFragment the string resource topics_fav and the text "medical", and hands a Bundle
 * to keepBundle keyed by this class.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.os.Bundle;

import com.mivonia.professionalPortugese.R;

/**
 * The favourite medical topics.
 */
public class FavMedicaltopicsFragment extends FavListFragment {

    public FavMedicaltopicsFragment() {
        super(R.string.topics_fav, "medical");
    }

    public static void setBundle(Bundle bundle) {
        keepBundle(FavMedicaltopicsFragment.class, bundle);
    }
}
