/*
 * Fills all four about views: the terms header and three paragraphs.
 */
package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.R;

/**
 * The terms of use, the same text as the first run's terms dialog.
 */
public class TermsFragment extends AboutPageFragment {

    public TermsFragment() {
        super(R.string.about_terms, R.string.about_terms_of_use, R.string.about_terms_of_use2, R.string.about_terms_of_use3);
    }
}
