/*
 * Reuses the favourites list of FavListFragment to fill a home slot. The picked row becomes a
 * Favorite1Items saved in the store under the slot key, and then the screen pops back.
 */
package com.mivonia.professionalPortugese.ui.homeFavoriteFragment;

import android.view.View;
import android.widget.AdapterView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.ui.favorites.FavListFragment;

/**
 * Lists every saved favourite for an empty home slot. The one picked is stored under the slot's
 * key, the "fromInstance" argument (Favorite1, Favorite2 or Favorite3), and home comes back.
 */
public class HomeFavoriteFragment extends FavListFragment {

    public HomeFavoriteFragment() {
        // The five prefixes are the favourite groups listed here, the same strings the detail
        // pages return as their prefix, such as medical, resource and news.
        super(R.string.add_favourites, "medical", "resource", "calculators", "news", "videos");
    }

    @Override
    protected boolean isShortcutEnabled() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Favorite1Items favorite = new Favorite1Items();
        // The name, category and url lists are indexed by the same row position.
        favorite.setName(mNames.get(position));
        favorite.setType(mCategories.get(position));
        favorite.setUrl(mUrls.get(position));
        mStore.putObject(getArguments().getString("fromInstance"), favorite);
        getFragmentManager().popBackStack();
    }
}
