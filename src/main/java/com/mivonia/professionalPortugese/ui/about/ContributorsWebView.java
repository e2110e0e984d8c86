package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.common.CommonWebView;

/**
 * The contributors page, contributors.html of the content, with the "parent" argument as title.
 */
public class ContributorsWebView extends CommonWebView {
}
