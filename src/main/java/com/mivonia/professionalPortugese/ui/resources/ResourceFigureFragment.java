/*
 * Configures ResourceImageFragment for figures. Unlike the sibling lists, its detail step adds no
 * url or title of its own, only a marker under Clicked that tells ResourceImageDetail it was
 * opened as a figure.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.app.Fragment;
import android.os.Bundle;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;

/**
 * The figures list: the images screen over figures.json, opening ResourceImageDetail as a figure.
 */
public class ResourceFigureFragment extends ResourceImageFragment {

    @Override
    protected String getJsonName() {
        return "figures.json";
    }

    @Override
    protected int getTitleRes() {
        return R.string.figures;
    }

    @Override
    protected Fragment newDetail(Bundle mBundle, MediaResponse childContent) {
        mBundle.putString("Clicked", "FiguresClicked");
        return new ResourceImageDetail();
    }
}
