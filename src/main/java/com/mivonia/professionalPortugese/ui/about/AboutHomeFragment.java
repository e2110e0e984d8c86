/*
 * Shows the about menu screen: a list of text entries, a version line, two outside links, and
 * next/previous arrows. Selecting an entry greys all entries, highlights the chosen one, and adds
 * that entry's screen on top in the shared container under the back-stack name "AboutHome1".
 * mAboutHomeNextFragment holds the key of the last chosen entry and seeds the next arrow, which
 * reopens the screen for that key. The toolbar title is taken over in onAttach and onResume and
 * rebuilt in onDetach from the stored "Home" section. The previous arrow either returns to the
 * video player, through internalBackpress, or defers to the activity's back handling.
 */
package com.mivonia.professionalPortugese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.services.ConnectionDetector;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;

/**
 * One click handler serves every clickable view; onClick picks the action by comparing the clicked
 * view's identity against the stored fields, so each field must hold the same view instance that
 * got the listener.
 */
public class AboutHomeFragment extends Fragment implements View.OnClickListener {

    private TextView mAboutHomeErrTextView;
    private TextView mAboutHomeTextView;
    private Button mAboutHomeButton1, mAboutHomeButton2;
    private LinearLayout mAboutHomeErrorPage;

    private TextView mAboutHomeDisclaimer;
    private TextView mAboutHomeReport;
    private TextView mAboutHomeFAQ;
    private TextView mAboutHomeEditorialBoard;
    private TextView mAboutHomePrivacyPolicy;
    private TextView mAboutHomeEditorPublishing;
    private TextView mAboutHomeTermsofuse;
    private TextView mAboutHomeContributors;
    private TextView mAboutHomeContinueRead;
    private TextView mAboutHomeVisit;
    private TextView mAboutHomeContentProv;

    private ImageView mAboutHomeNext, mAboutHomePrevious;
    /**
     * mAboutHomeNextFragment starts from the "nextFragment" argument and is overwritten on each
     * entry click; mAboutHomeParentTitle is the toolbar title read in onAttach, empty until then.
     */
    private String mAboutHomeNextFragment, mAboutHomeParentTitle = "";
    /**
     * Content folder under the app's files directory, set in initListeners; addContributors
     * resolves contributors.html inside it and would throw on null.
     */
    private File mAboutHomeFRoot = null;
    /**
     * Shared storage whose "Home" value decides which title onDetach restores.
     */
    StorageUtil mStore;

    public AboutHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_about_home, container, false);

        // Offline error page: callContent shows it, and button2 hides it again.
        mAboutHomeErrorPage = rootview.findViewById(R.id.mErrorPage);
        mAboutHomeButton1 = rootview.findViewById(R.id.button1);
        mAboutHomeButton2 = rootview.findViewById(R.id.button2);
        mAboutHomeErrTextView = rootview.findViewById(R.id.errtextview2);

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        mAboutHomePrivacyPolicy = rootview.findViewById(R.id.tvFaPrivacyPolicy);
        mAboutHomeDisclaimer = rootview.findViewById(R.id.tvFaDisclaimer);
        mAboutHomeTermsofuse = rootview.findViewById(R.id.tvFaTermsofuse);
        mAboutHomeEditorPublishing = rootview.findViewById(R.id.tvFaEditorPublishing);
        mAboutHomeContributors = rootview.findViewById(R.id.tvFaContributors);
        mAboutHomeEditorialBoard = rootview.findViewById(R.id.tvFaEditorialBoard);
        mAboutHomeReport = rootview.findViewById(R.id.tvFaReport);
        mAboutHomeFAQ = rootview.findViewById(R.id.tvFaFAQ);

        mAboutHomeContinueRead = rootview.findViewById(R.id.tvFaContinueRead);
        mAboutHomeVisit = rootview.findViewById(R.id.mLLFaVisit);
        mAboutHomeContentProv = rootview.findViewById(R.id.mLLFaContentProv);

        mAboutHomeNext = rootview.findViewById(R.id.mIvBmbNext);
        mAboutHomePrevious = rootview.findViewById(R.id.mIvBmbPrevious);
        // getArguments() must be non-null here or the view cannot be built; a missing
        // "nextFragment" key gives null, which the next arrow treats as nothing to open.
        mAboutHomeNextFragment = getArguments().getString("nextFragment");

        TextView versionText = rootview.findViewById(R.id.tvAboutVersion);
        PackageInfo pInfo;
        try {
            // Any failure reading the package info leaves the version view as the layout defines
            // it and is only logged.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Produces the version label, a spaced colon and the version name, e.g. "<label> :
            // 2.1" for versionName "2.1".
            versionText.setText(String.format("%s : %s", getString(R.string.version), pInfo.versionName));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Every view must be found before this call, because initListeners dereferences each
        // field; a missing view id throws here.
        initListeners();
        return rootview;
    }

    private void initListeners() {
        mAboutHomeButton1.setOnClickListener(this);
        mAboutHomeButton2.setOnClickListener(this);

        mAboutHomeVisit.setOnClickListener(this);
        mAboutHomeContentProv.setOnClickListener(this);
        mAboutHomeContinueRead.setOnClickListener(this);

        mAboutHomeDisclaimer.setOnClickListener(this);
        mAboutHomeReport.setOnClickListener(this);
        mAboutHomeFAQ.setOnClickListener(this);
        mAboutHomeEditorialBoard.setOnClickListener(this);
        mAboutHomePrivacyPolicy.setOnClickListener(this);
        mAboutHomeEditorPublishing.setOnClickListener(this);
        mAboutHomeTermsofuse.setOnClickListener(this);

        // Set here before the click listeners below, so it already exists when a contributors
        // click reaches addContributors.
        mAboutHomeFRoot = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
        mAboutHomeContributors.setOnClickListener(this);
        mAboutHomeNext.setOnClickListener(this);
        mAboutHomePrevious.setOnClickListener(this);
    }

    /**
     * Greys out the nine menu entries so that only the entry chosen next shows the highlight
     * colour.
     */
    private void setDefaultColor() {
        mAboutHomeContinueRead.setTextColor(Color.parseColor("#727577"));
        mAboutHomeDisclaimer.setTextColor(Color.parseColor("#727577"));
        mAboutHomeReport.setTextColor(Color.parseColor("#727577"));
        mAboutHomeFAQ.setTextColor(Color.parseColor("#727577"));
        mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#727577"));
        mAboutHomeTermsofuse.setTextColor(Color.parseColor("#727577"));
        mAboutHomeContributors.setTextColor(Color.parseColor("#727577"));
        mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#727577"));
        mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#727577"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The view comes from the activity, not this fragment's layout, because the toolbar
        // belongs to the host.
        try {
            mAboutHomeTextView = activity.findViewById(R.id.toolbartext);
            // Saved so onDetach can fall back to it when the stored "Home" value matches no known
            // section.
            mAboutHomeParentTitle = mAboutHomeTextView.getText().toString();
            // Makes the title ignore taps while the about screens are shown.
            mAboutHomeTextView.setClickable(false);
            mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    // Restores the toolbar title according to the stored home section.
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The outer test only changes the final fallback: when a real, non-about title was
            // saved, an unknown "Home" value restores that saved title; otherwise the fallback is
            // the about title. Example: saved title "Tools" and Home "Favorites" gives the
            // favourites string, while Home "Other" gives "Tools" back.
            if (!(mAboutHomeParentTitle.equalsIgnoreCase("")) && !(mAboutHomeParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals)))) {
                // Comparisons ignore case, so "videos" and "Videos" both match; if getString
                // returns null the call throws and the catch leaves the title as it was.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else {
                    mAboutHomeTextView.setText(mAboutHomeParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mAboutHomeTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mAboutHomeTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mAboutHomeTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mAboutHomeTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mAboutHomeTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mAboutHomeTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mAboutHomeTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mAboutHomeTextView.setText(R.string.sync_now);
                } else {
                    mAboutHomeTextView.setText(getString(R.string.about_the_merck_manuals));
                }
            }
        } catch (Exception e) {
            // A failed title update is only printed, and the toolbar keeps the about title.
            e.printStackTrace();
        }
        // Runs whether or not the title update succeeded; with more than two back-stack entries it
        // sets the home activity's about-stop flag.
        if (getFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.setAboutStop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sets the about title again each time the screen resumes, since the screens added on
            // top change the shared toolbar.
            mAboutHomeTextView.setText(R.string.about_the_merck_manuals);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Previous arrow: when the top back-stack entry is named "VideoPlayAbout", the screen
        // returns to the video player; otherwise a normal back press is issued, but only if the
        // stack is not empty.
        if (v == mAboutHomePrevious) {
            String backStackName = null;
            int count = getFragmentManager().getBackStackEntryCount();
            if (count >= 1) {
                // count - 1 is the most recently added entry; with an empty stack the name stays
                // null and the equals test below fails.
                backStackName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
            }
            if ("VideoPlayAbout".equals(backStackName)) {
                internalBackpress();
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        } else if (v == mAboutHomeNext) {
            // A null or empty key does nothing; an unknown key only greys the entries.
            if (mAboutHomeNextFragment != null && !mAboutHomeNextFragment.equals("")) {
                // Each case mirrors the matching entry click without changing the key: grey all
                // entries, highlight one, then add its screen tagged with the key. Example:
                // "Terms" adds a TermsFragment tagged "Terms". Adding rather than replacing keeps
                // this screen underneath, so popping the entry returns here.
                switch (mAboutHomeNextFragment) {
                    case "AboutDetail":
                        setDefaultColor();
                        mAboutHomeContinueRead.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1").commit();
                        break;
                    case "Disclaimer":
                        setDefaultColor();
                        mAboutHomeDisclaimer.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1").commit();
                        break;
                    case "Report":
                        setDefaultColor();
                        mAboutHomeReport.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();
                        break;
                    case "FAQ":
                        setDefaultColor();
                        mAboutHomeFAQ.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();
                        break;
                    case "Editorial":
                        setDefaultColor();
                        mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1").commit();
                        break;
                    case "Terms":
                        setDefaultColor();
                        mAboutHomeTermsofuse.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
                        break;
                    case "Contributors":
                        setDefaultColor();
                        mAboutHomeContributors.setTextColor(Color.parseColor("#0076a3"));
                        // Contributors goes through addContributors, which builds a web view
                        // screen from the downloaded HTML file instead of a fixed fragment.
                        addContributors();
                        break;
                    case "Publishing":
                        setDefaultColor();
                        mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1").commit();
                        mAboutHomeNext.setVisibility(View.VISIBLE);
                        break;
                    case "Privacy":
                        setDefaultColor();
                        mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#0076a3"));
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
                        break;
                    default:
                        setDefaultColor();
                        break;
                }
            }

        } else if (v == mAboutHomeContinueRead) {
            // setDefaultColor must run before the highlight, or the grey reset would overwrite it.
            setDefaultColor();
            // Storing the key lets the next arrow reopen the same screen later.
            mAboutHomeNextFragment = "AboutDetail";
            mAboutHomeContinueRead.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1").commit();
            // The next arrow is shown once an entry has been chosen, so it has a key to act on.
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeContributors) {
            mAboutHomeNextFragment = "Contributors";
            setDefaultColor();
            mAboutHomeContributors.setTextColor(Color.parseColor("#0076a3"));
            addContributors();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeTermsofuse) {
            setDefaultColor();
            mAboutHomeNextFragment = "Terms";
            mAboutHomeTermsofuse.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeEditorPublishing) {
            setDefaultColor();
            mAboutHomeNextFragment = "Publishing";
            mAboutHomeEditorPublishing.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomePrivacyPolicy) {
            setDefaultColor();
            mAboutHomeNextFragment = "Privacy";
            mAboutHomePrivacyPolicy.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeEditorialBoard) {
            setDefaultColor();
            mAboutHomeNextFragment = "Editorial";
            mAboutHomeEditorialBoard.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeFAQ) {
            setDefaultColor();
            mAboutHomeNextFragment = "FAQ";
            mAboutHomeFAQ.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeReport) {
            setDefaultColor();
            mAboutHomeNextFragment = "Report";
            mAboutHomeReport.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeDisclaimer) {
            setDefaultColor();
            mAboutHomeNextFragment = "Disclaimer";
            mAboutHomeDisclaimer.setTextColor(Color.parseColor("#0076a3"));
            getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1").commit();
            mAboutHomeNext.setVisibility(View.VISIBLE);
        } else if (v == mAboutHomeContentProv) {
            // Both outside links go through callContent, which checks connectivity and asks before
            // leaving the app.
            callContent("http://reference.example/pt/professional/resourcespages/content-providers");
        } else if (v == mAboutHomeVisit) {
            callContent("https://reference.example/pt/professional");
        } else if (v == mAboutHomeButton2) {
            // Hides the offline error page again.
            mAboutHomeErrorPage.setVisibility(View.GONE);
        } else if (v == mAboutHomeButton1) {
            // Opens the device Wi-Fi settings so the user can reconnect.
            ProfessionalApplication.openWifiSettings(getActivity());
        }
    }

    /**
     * Online, it shows a confirmation dialog whose proceed button opens mUrl through an
     * ACTION_VIEW intent. Offline, it shows the error page with the not-connected text. Failures
     * while checking or building the dialog are only logged.
     */
    private void callContent(final String mUrl) {
        try {
            ConnectionDetector cd = new ConnectionDetector(
                    getActivity().getApplicationContext());
            if (cd.isConnectingToInternet()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so only the two buttons close the dialog.
                builder.setCancelable(false)
                        .setMessage(getActivity().getString(R.string.proceed_outside_app))
                        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // mUrl is final so this listener can capture it; the intent is
                                // started only after the user confirms.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                                startActivity(i);
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                mAboutHomeErrorPage.setVisibility(View.VISIBLE);
                // Brings the error page to the front so it draws above its sibling views in the
                // same parent.
                mAboutHomeErrorPage.bringToFront();
                mAboutHomeErrTextView.setText(R.string.not_connected);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void addContributors() {
        String commonUrl;
        // Builds an absolute file path, e.g. "<files dir>/<content folder>/contributors.html", not
        // a web address.
        commonUrl = new File(mAboutHomeFRoot.getAbsolutePath(), "contributors.html").getAbsolutePath();

        Bundle args = new Bundle();
        args.putString("commonUrl", commonUrl);

        ContributorsWebView webviews = new ContributorsWebView();
        // The screen gets the contributors label as "parent" along with the file path in
        // "commonUrl".
        args.putString("parent", getString(R.string.contributors));
        webviews.setArguments(args);
        try {
            // Uses the activity's fragment manager with no tag, so this screen, unlike the others,
            // cannot be found by tag; it still joins the "AboutHome1" back-stack entries.
            getActivity().getFragmentManager().beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, webviews).commit();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    // Returns to the video player when this screen was opened from it.
    public void internalBackpress() {
        try {
            // Starts empty, so with an empty back stack the name test below fails and nothing
            // happens.
            String backStackName = "";
            int count = getFragmentManager().getBackStackEntryCount();
            if (count >= 1) {
                backStackName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
            }
            if ("VideoPlayAbout".equals(backStackName)) {
                VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                Bundle args = new Bundle();

                args.putString("TopicVideo", "TopicVideo");
                // Passes on the video response this screen received, so the new player reopens the
                // same video.
                args.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));

                videoPlayFragment.setArguments(args);

                // Removes the top two back-stack entries; pops are queued and run before the
                // replace committed below, so the player ends up on the stack that remains.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                // Replaces whatever fills the container with the player and records it under
                // "videoResponse".
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
