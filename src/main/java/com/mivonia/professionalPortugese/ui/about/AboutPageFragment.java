/*
 * Builds an about page from string ids each subclass passes to its constructor: the ids fill the
 * header and paragraph views in order, and any view left without an id is hidden. Every filled
 * view sends its link taps to onLinkClick. Subclasses override onLinkClick for their own kinds of
 * link and hand every other link back here. onClick acts on the not-connected panel that
 * onLinkClick shows and on the previous arrow. onCreateView must run first, because it finds the
 * views that both methods use.
 */
package com.mivonia.professionalPortugese.ui.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.services.ConnectionDetector;
import com.mivonia.professionalPortugese.utils.TextViewLinkHandler;

/**
 * An about page on the fragment_abt_terms layout: a header and up to three paragraphs from
 * strings. A link asks before leaving the app, or shows the not-connected page when offline.
 * The toolbar title is handled as on the about detail page.
 */
public abstract class AboutPageFragment extends AboutDetailFragment implements View.OnClickListener {

    /**
     * String ids in view order, header first; ids past the fourth are never shown.
     */
    private final int[] mTexts;
    private LinearLayout mErrorPage;
    private View mButton1, mButton2, mIvBmbPrevious;

    /**
     * Varargs let a subclass list only the paragraphs it has, e.g. two ids fill the header and
     * first paragraph and hide the other two views.
     */
    protected AboutPageFragment(int... texts) {
        mTexts = texts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_abt_terms, container, false);
        int[] ids = {R.id.tvFaAboutHeader, R.id.tvFaAboutContent, R.id.tvFaAboutContent2, R.id.tvFaAboutContent3};
        // The loop walks the four views rather than the ids, so every view without an id is set to
        // GONE.
        for (int i = 0; i < ids.length; i++) {
            TextView text = rootview.findViewById(ids[i]);
            if (i < mTexts.length) {
                // The text is parsed as HTML, so its anchors become links the handler can catch.
                text.setText(Html.fromHtml(getString(mTexts[i])));
                text.setMovementMethod(new TextViewLinkHandler() {
                    @Override
                    public void onLinkClick(String url) {
                        // The call is qualified so it reaches this fragment's overridable method,
                        // which lets subclasses intercept links.
                        AboutPageFragment.this.onLinkClick(url);
                    }
                });
            } else {
                text.setVisibility(View.GONE);
            }
        }
        mErrorPage = rootview.findViewById(R.id.mErrorPage);
        ((TextView) rootview.findViewById(R.id.errtextview2)).setText(R.string.not_connected);
        mButton1 = rootview.findViewById(R.id.button1);
        mButton2 = rootview.findViewById(R.id.button2);
        mIvBmbPrevious = rootview.findViewById(R.id.mIvBmbPrevious);
        // These pages have no next step, so only the previous arrow stays.
        rootview.findViewById(R.id.mIvBmbNext).setVisibility(View.GONE);
        for (View view : new View[] {mButton1, mButton2, mIvBmbPrevious}) {
            view.setOnClickListener(this);
        }
        return rootview;
    }

    /**
     * Opens an outside link after asking, or shows the not-connected page when offline.
     */
    protected void onLinkClick(final String url) {
        // Connectivity is checked before asking, so an offline tap shows the panel and no dialog
        // appears.
        if (!new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet()) {
            mErrorPage.setVisibility(View.VISIBLE);
            // Raises the panel above the page's other children within its parent.
            mErrorPage.bringToFront();
            return;
        }
        // The dialog cannot be cancelled, so only its two buttons close it; declining does nothing
        // more.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, null)
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against those stored in onCreateView.
        if (v == mButton1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mButton2) {
            mErrorPage.setVisibility(View.GONE);
        } else if (v == mIvBmbPrevious && getFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().onBackPressed();
        }
    }
}
