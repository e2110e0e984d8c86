/*
 * Gives CommonWebView a 3D model page from the keys that Resource3DModelFragment.newDetail writes;
 * its favourites go with the resources.
 */
package com.mivonia.professionalPortugese.ui.resources;

import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * A 3D model's page (3DModelResponse) titled 3DModel_name, a favourite among the resources.
 */
public class Resource3DModelDetail extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return getArguments().getString("3DModelResponse");
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("3DModel_name");
    }

    @Override
    protected String getFavoritePrefix() {
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        // A literal rather than a resource string, so the category reads the same in every locale.
        return "3D Models";
    }
}
