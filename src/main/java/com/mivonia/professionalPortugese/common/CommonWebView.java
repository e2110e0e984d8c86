/*
 * Shows one page in a WebView fragment with a row of icons. onCreateView wires the views and the
 * WebView client, sets icon visibility and loads the page through toLoadableUrl; onClick sends
 * each icon to favourite toggling, WebView history, the about page or sharing. Every method reads
 * the page only through the protected getters that subclasses override. onAttach saves the
 * activity's toolbar text, onResume replaces it with the page title, and onDetach puts it back.
 */
package com.mivonia.professionalPortugese.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * A page in a WebView: the argument commonUrl (a file path, a path under the content folder or
 * a URL) with the argument parent as title, and the share icon when isshareIconEnable is set.
 * The page screens extend it; a subclass maps its own argument keys through getPageUrl and
 * getPageTitle, and turns the favourite toggle on by naming its lists in getFavoritePrefix.
 */
public class CommonWebView extends Fragment implements View.OnClickListener {

    protected WebView mWebView;
    /**
     * Set in onCreateView; showFavoriteState and toggleFavorite use it, so they must not run
     * before the view exists.
     */
    protected StorageUtil mStore;
    protected ImageView mIvBmbFavorite;
    protected ImageView mIvBmbNext;
    protected ImageView mIvBmbPrevious;
    protected ImageView mIvLcAbout;
    protected ImageView mIvBmbShare;
    protected View mProgressLayout;
    /**
     * Looked up in the hosting activity in onAttach; stays null when that lookup fails, and the
     * title is then left alone.
     */
    private TextView mToolbarText;
    /**
     * The toolbar text from before this page, restored in onDetach; stays empty when it could not
     * be read.
     */
    private String mParentTitle = "";

    /**
     * The page to show.
     */
    protected String getPageUrl() {
        // getArguments is used unguarded here, in getPageTitle and in isShareEnabled, so an
        // arguments Bundle must be set before onCreateView.
        return getArguments().getString("commonUrl");
    }

    /**
     * The toolbar title, also the favourite's name.
     */
    protected String getPageTitle() {
        return getArguments().getString("parent");
    }

    /**
     * The first part of the favourite list names (medical, resource, calculators, news,
     * videos); null for a page that is not a favourite. The abbreviations and the conversion
     * tables are favourites among the resources.
     */
    protected String getFavoritePrefix() {
        String title = getPageTitle();
        // Only these two localized titles are favourites in the base class. For example, the
        // conversion page uses the lists resourceCategoryName_fav, resourceTopicName_fav and
        // resourceTopicUrl_fav.
        return getString(R.string.abbreviations).equals(title) || getString(R.string.conversion).equals(title) ? "resource" : null;
    }

    /**
     * The category entry stored with the favourite.
     */
    protected String getFavoriteCategory() {
        // Defaults to the title, so a base-class favourite stores its title both as its name and
        // as its category.
        return getPageTitle();
    }

    protected boolean isShareEnabled() {
        // A missing key reads as false, which hides the share icon.
        return getArguments().getBoolean("isshareIconEnable");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mWebView = view.findViewById(R.id.wvFcwWebVw);
        mIvBmbFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mIvBmbNext = view.findViewById(R.id.mIvBmbNext);
        mIvBmbPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = view.findViewById(R.id.mIvLcAbout);
        mIvBmbShare = view.findViewById(R.id.mIvBmbShare);
        mProgressLayout = view.findViewById(R.id.pBarLayout);

        // JavaScript is on, and pinch zoom is on while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every load, including back and forward steps, so the overlay covers
                // each navigation.
                mProgressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressLayout.setVisibility(View.GONE);
                // The forward icon follows the WebView history after each load: it shows only when
                // a forward entry exists, for example after going back.
                mIvBmbNext.setVisibility(mWebView.canGoForward() ? View.VISIBLE : View.GONE);
            }
        });

        mIvBmbShare.setVisibility(isShareEnabled() ? View.VISIBLE : View.GONE);
        // Only a page with a favourite prefix shows the star; showFavoriteState likewise does
        // nothing without a prefix.
        mIvBmbFavorite.setVisibility(getFavoritePrefix() == null ? View.GONE : View.VISIBLE);
        // Hidden at first because a new WebView has no forward history; onPageFinished updates it.
        mIvBmbNext.setVisibility(View.GONE);
        showFavoriteState();
        for (View icon : new View[] {mIvBmbFavorite, mIvBmbNext, mIvBmbPrevious, mIvLcAbout, mIvBmbShare}) {
            icon.setOnClickListener(this);
        }
        // Loads last, after the client is set, so the first page also drives the progress overlay
        // and the forward icon.
        mWebView.loadUrl(toLoadableUrl(getPageUrl()));
        return view;
    }

    /**
     * A URL stays as it is; an absolute path becomes a file URL, and any other path is taken
     * under the content folder.
     */
    public static String toLoadableUrl(String pageUrl) {
        // A run of lower-case letters followed by a colon, as in an https or file URL, is kept as
        // it is. "HTTP:x" or "C:x" fall through to the path rules.
        if (pageUrl == null || pageUrl.matches("^[a-z]+:.*")) {
            return pageUrl;
        }
        if (pageUrl.startsWith("/")) {
            return "file://" + pageUrl;
        }
        return "file://" + new File(new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT"), pageUrl).getAbsolutePath();
    }

    protected void showFavoriteState() {
        if (getFavoritePrefix() != null) {
            // The title alone decides the state, so two pages with the same title share one
            // favourite entry.
            boolean favourite = mStore.getListString(getFavoritePrefix() + "TopicName_fav").contains(getPageTitle());
            mIvBmbFavorite.setImageResource(favourite ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        }
    }

    /**
     * Adds the page to its three favourite lists, or removes it from them, keeping them aligned.
     */
    protected void toggleFavorite() {
        String prefix = getFavoritePrefix();
        // The three lists are parallel: index i of each describes the same favourite, so every
        // change touches all three at the same index.
        List<String> categories = mStore.getListString(prefix + "CategoryName_fav");
        List<String> names = mStore.getListString(prefix + "TopicName_fav");
        List<String> urls = mStore.getListString(prefix + "TopicUrl_fav");
        // If the title is found at index 2, entry 2 is removed from all three lists; if it is not
        // found, category, title and URL are appended at the end of each.
        int index = names.indexOf(getPageTitle());
        if (index >= 0) {
            categories.remove(index);
            names.remove(index);
            urls.remove(index);
        } else {
            categories.add(getFavoriteCategory());
            names.add(getPageTitle());
            urls.add(getPageUrl());
        }
        // All three lists are written back, then the icon is refreshed from the stored names.
        mStore.putListString(prefix + "CategoryName_fav", categories);
        mStore.putListString(prefix + "TopicName_fav", names);
        mStore.putListString(prefix + "TopicUrl_fav", urls);
        showFavoriteState();
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBmbFavorite) {
            toggleFavorite();
        } else if (v == mIvBmbNext) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (v == mIvBmbPrevious) {
            // Back first walks the WebView history. With none left, it uses the activity's back
            // handling, but only when the fragment back stack has an entry; otherwise the tap does
            // nothing.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        } else if (v == mIvLcAbout) {
            // The about page reads its arguments unguarded.
            AboutHomeFragment about = new AboutHomeFragment();
            // An empty Bundle is enough for the about page's unguarded argument reads.
            about.setArguments(new Bundle());
            // Added on top rather than replaced, so this page stays underneath and the back stack
            // entry returns to it.
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, about, "AboutHomeFragment")
                    .addToBackStack("commonWebView").commit();
        } else if (v == mIvBmbShare) {
            // Shares the raw page argument, which may be a content path rather than a web address.
            sharePage(this, getPageTitle(), getPageUrl());
        }
    }

    /**
     * Offers a page's title and address to the apps that take text.
     */
    public static void sharePage(Fragment fragment, String title, String page) {
        // The page title also serves as the chooser's title.
        fragment.startActivity(Intent.createChooser(shareIntent(title, page), title));
    }

    /**
     * The text share of a title and its text, to which a sharer may add a file.
     */
    public static Intent shareIntent(String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        return share;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the toolbar view is missing, getText throws; the exception is logged, mToolbarText
        // stays null and mParentTitle stays empty.
        try {
            mToolbarText = activity.findViewById(R.id.toolbartext);
            mParentTitle = mToolbarText.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToolbarText != null && getPageTitle() != null) {
            // Titles may contain markup, which Html.fromHtml renders; running on each resume
            // restores the title after a page opened above this one closes.
            mToolbarText.setText(Html.fromHtml(getPageTitle()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mToolbarText != null) {
            // Restores the text saved in onAttach, as plain text.
            mToolbarText.setText(mParentTitle);
        }
    }
}
