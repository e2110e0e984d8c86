/*
 * Gives CommonWebView a news article. The url and title come from the arguments that NewsFragment
 * sets on a row click, and favourites of the article fall under the news prefix and category.
 */
package com.mivonia.professionalPortugese.ui.news;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * A news article's page (mediaResponse, its url) titled mediaName, with a favourite toggle.
 */
public class NewsDetail extends CommonWebView {

    @Override
    protected String getPageUrl() {
        return getArguments().getString("mediaResponse");
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("mediaName");
    }

    @Override
    protected String getFavoritePrefix() {
        return "news";
    }

    @Override
    protected String getFavoriteCategory() {
        return getString(R.string.news_commentary);
    }
}
