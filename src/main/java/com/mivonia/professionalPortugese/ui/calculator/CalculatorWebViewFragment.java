/*
 * Gives the shared web page view the URL and title from its arguments, and files favourites under
 * the calculators prefix with the clinical calculators category.
 */
package com.mivonia.professionalPortugese.ui.calculator;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * A calculator's page (calculatorUrl) titled TopicName, with a favourite toggle.
 */
public class CalculatorWebViewFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return getArguments().getString("calculatorUrl");
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("TopicName");
    }

    @Override
    protected String getFavoritePrefix() {
        // The same prefix that FavCalculatorsFragment passes to its list.
        return "calculators";
    }

    @Override
    protected String getFavoriteCategory() {
        // This must equal the string itemBundle compares against, so a saved favourite reopens as
        // a calculator.
        return getString(R.string.clinical_calculators);
    }
}
