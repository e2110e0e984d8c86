package com.mivonia.professionalPortugese.ui.resources;

import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * A lab test's page (calculatorUrl) titled TopicName, a favourite among the resources.
 */
public class ResourceLabTestDetailFragment extends CommonWebView {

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
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        return "LabTests";
    }
}
