/*
 * Shows the disclaimer as a header and one paragraph, with the other views hidden.
 */
package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.R;

/**
 * The disclaimer.
 */
public class DisclaimerFragment extends AboutPageFragment {

    public DisclaimerFragment() {
        super(R.string.disclaimer, R.string.disclaimer_text);
    }
}
