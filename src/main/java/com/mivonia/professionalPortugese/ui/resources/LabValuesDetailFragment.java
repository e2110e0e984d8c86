/*
 * Gives CommonWebView a normal lab values page. The url and title keys are the ones
 * LabValuesFragment.newDetail writes, and its favourites group with the resources under the same
 * label as the list's title.
 */
package com.mivonia.professionalPortugese.ui.resources;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * A page of normal lab values (labValuesResponse) titled lab_name, a favourite among the
 * resources.
 */
public class LabValuesDetailFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return getArguments().getString("labValuesResponse");
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("lab_name");
    }

    @Override
    protected String getFavoritePrefix() {
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        return getString(R.string.labvalues);
    }
}
