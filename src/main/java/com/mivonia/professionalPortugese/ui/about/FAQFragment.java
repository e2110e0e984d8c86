/*
 * Fills all four about views and intercepts the link named tour, passing every other link to the
 * parent's connection check and dialog.
 */
package com.mivonia.professionalPortugese.ui.about;

import android.content.Intent;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.helpGuide.FeatureGuideActivity;

/**
 * Frequent questions: the feature tour link opens the feature guide, which from here only closes
 * again.
 */
public class FAQFragment extends AboutPageFragment {

    public FAQFragment() {
        super(R.string.faq, R.string.faq_text, R.string.faq_text2, R.string.faq_tour);
    }

    @Override
    protected void onLinkClick(String url) {
        // The match is exact, so only a plain tour href opens the guide, with no connection check.
        if (url.equals("tour")) {
            startActivity(new Intent(getActivity(), FeatureGuideActivity.class).putExtra("FromPage", "FAQ"));
        } else {
            super.onLinkClick(url);
        }
    }
}
