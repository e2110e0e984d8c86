/*
 * Reuses HomeActivity's hosting with the search layout and SearchFragment as the first screen. It
 * wires the A–Z button to swap AlphabetFragment into the shared container.
 */
package com.mivonia.professionalPortugese.ui.search;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;

/**
 * The search screen: the search field and the A–Z button over SearchFragment. The details opened
 * from the results run here, over the search, with the argument SearchActivity. It hosts them as
 * home does, so back pops them first.
 */
public class SearchActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each press replaces whatever is in the container and pushes a back-stack entry, so back
        // returns to the screen shown before. Pressing the button twice pushes two entries.
        findViewById(R.id.alphabet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, new AlphabetFragment(), "AlphabetFragment")
                        .addToBackStack("SearchFragment").commit();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected Fragment newFirstFragment() {
        return SearchFragment.newInstance();
    }
}
