/*
 * Gives CommonWebView a quiz page from arguments that arrive in one of two shapes. Both getters
 * test the same quiz_res value, so the url and the title always come from the same shape.
 */
package com.mivonia.professionalPortugese.ui.resources;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.model.MediaResponse;

import java.io.Serializable;

/**
 * A quiz's page, a favourite among the resources. quiz_res is the quiz from the list, or its
 * page's url with the title in quiz_name.
 */
public class QuizzesQuestionFragment extends CommonWebView {

    @Override
    protected String getPageUrl() {
        Serializable quiz = getArguments().getSerializable("quiz_res");
        // A MediaResponse gives its url; any other value is cast to String, and a missing quiz_res
        // yields null.
        return quiz instanceof MediaResponse ? ((MediaResponse) quiz).getUrl() : (String) quiz;
    }

    @Override
    protected String getPageTitle() {
        Serializable quiz = getArguments().getSerializable("quiz_res");
        return quiz instanceof MediaResponse ? ((MediaResponse) quiz).getTitle() : getArguments().getString("quiz_name");
    }

    @Override
    protected String getFavoritePrefix() {
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        return getString(R.string.quizzes);
    }
}
