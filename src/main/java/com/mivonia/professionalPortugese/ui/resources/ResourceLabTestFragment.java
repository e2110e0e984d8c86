/*
 * Configures ResourceImageFragment for lab tests: the asset file, the title, and a detail screen
 * built from the chosen entry.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.app.Fragment;
import android.os.Bundle;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;

/**
 * The lab tests list: the images screen over labtest.json, opening the lab test page.
 */
public class ResourceLabTestFragment extends ResourceImageFragment {

    @Override
    protected String getJsonName() {
        return "labtest.json";
    }

    @Override
    protected int getTitleRes() {
        return R.string.lab_tests;
    }

    @Override
    protected Fragment newDetail(Bundle mBundle, MediaResponse childContent) {
        // Uses the calculator page's argument keys, because ResourceLabTestDetailFragment inherits
        // the reading of them from CalculatorWebViewFragment.
        mBundle.putString("calculatorUrl", childContent.getUrl());
        mBundle.putString("TopicName", childContent.getTitle());
        return new ResourceLabTestDetailFragment();
    }
}
