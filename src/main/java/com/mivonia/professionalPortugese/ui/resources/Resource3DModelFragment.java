/*
 * Configures ResourceImageFragment for 3D models: the asset file, the title, and a detail screen
 * built from the chosen entry.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.app.Fragment;
import android.os.Bundle;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;

/**
 * The 3D models list: the images screen over threedmodels.json, opening the model's page.
 */
public class Resource3DModelFragment extends ResourceImageFragment {

    @Override
    protected String getJsonName() {
        return "threedmodels.json";
    }

    @Override
    protected int getTitleRes() {
        return R.string.Res3DModel;
    }

    @Override
    protected Fragment newDetail(Bundle mBundle, MediaResponse childContent) {
        // These keys must match the ones Resource3DModelDetail reads: the entry's url as the page
        // and its title as the heading.
        mBundle.putString("3DModelResponse", childContent.getUrl());
        mBundle.putString("3DModel_name", childContent.getTitle());
        return new Resource3DModelDetail();
    }
}
