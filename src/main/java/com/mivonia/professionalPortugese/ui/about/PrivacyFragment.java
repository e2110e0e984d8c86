/*
 * Shows the privacy policy as a header and one paragraph, with the other views hidden.
 */
package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.R;

/**
 * The privacy policy.
 */
public class PrivacyFragment extends AboutPageFragment {

    public PrivacyFragment() {
        super(R.string.privacy_policy, R.string.privacy_policy_text);
    }
}
