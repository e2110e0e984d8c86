/*
 * Handles mail links itself and leaves every other link to the parent's connection check and
 * confirmation dialog.
 */
package com.mivonia.professionalPortugese.ui.about;

import android.content.Intent;
import android.net.Uri;

import com.mivonia.professionalPortugese.R;

/**
 * Report a problem: its mail link opens a mail to the support address.
 */
public class ReportProblemFragment extends AboutPageFragment {

    public ReportProblemFragment() {
        super(R.string.report_problem, R.string.report_problem_text);
    }

    @Override
    protected void onLinkClick(String url) {
        // Mail links skip the offline check and the dialog; the mail subject is this page's header
        // string.
        if (url.startsWith("mailto:")) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_problem)));
        } else {
            super.onLinkClick(url);
        }
    }
}
