/*
 * Configures ResourceImageFragment for the lab values list: which asset file to read, which title
 * to show, and how a chosen entry becomes a detail screen.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.app.Fragment;
import android.os.Bundle;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;

/**
 * The normal lab values list: the images screen over labvalues.json, opening the values page.
 */
public class LabValuesFragment extends ResourceImageFragment {

    @Override
    protected String getJsonName() {
        return "labvalues.json";
    }

    @Override
    protected int getTitleRes() {
        return R.string.labvalues;
    }

    @Override
    protected Fragment newDetail(Bundle mBundle, MediaResponse childContent) {
        // The keys written here are the ones LabValuesDetailFragment reads back from its
        // arguments.
        mBundle.putString("labValuesResponse", childContent.getUrl());
        mBundle.putString("lab_name", childContent.getTitle());
        return new LabValuesDetailFragment();
    }
}
