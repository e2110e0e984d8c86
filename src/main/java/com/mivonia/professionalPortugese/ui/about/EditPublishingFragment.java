/*
 * Shows editing and publishing as a header and one paragraph, with the remaining two views hidden.
 */
package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.R;

/**
 * Editing and publishing.
 */
public class EditPublishingFragment extends AboutPageFragment {

    public EditPublishingFragment() {
        super(R.string.editorial_publishing, R.string.editorial_publishing_text);
    }
}
