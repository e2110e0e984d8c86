/*
 * Gives FavListFragment the string resource news_fav and the text "news", and hands a Bundle to
 * keepBundle keyed by this class.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.os.Bundle;

import com.mivonia.professionalPortugese.R;

/**
 * The favourite news articles.
 */
public class FavNewsFragment extends FavListFragment {

    public FavNewsFragment() {
        super(R.string.news_fav, "news");
    }

    public static void setBundle(Bundle bundle) {
        keepBundle(FavNewsFragment.class, bundle);
    }
}
