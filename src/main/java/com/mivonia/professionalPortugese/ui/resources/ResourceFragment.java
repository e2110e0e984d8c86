/*
 * Shows the resources menu and opens the chosen resource screen on top of it in the shared
 * fragment container. Each row click records a target name in mResFragNxtFrag, shows the next
 * arrow and adds a child fragment with a back-stack entry, so back returns to this menu. The next
 * arrow reads the same field to open the last chosen screen again. Lab tests, 3D models and
 * quizzes first check for downloaded JSON files or a network connection, and show a sync dialog or
 * an error page when those are missing. The toolbar title is saved on attach, set to the resources
 * title, and restored on detach from the stored "Home" value.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.ui.SyncNowFragment;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;

/**
 * One listener (this class) serves every clickable view, and onClick tells them apart by object
 * identity. That only works because onCreateView registers exactly the views it stores in these
 * fields.
 */
public class ResourceFragment extends Fragment implements View.OnClickListener {

    /**
     * Next arrow, about icon and previous arrow from this fragment's own layout; the previous
     * arrow delegates to the activity's back handling.
     */
    private ImageView mResFragIvBmNext, mIvLcAbout, ivBmPrevious;
    /**
     * The title view belongs to the activity's toolbar, not to this layout, so this fragment
     * changes text it does not own; the error text view lives inside mErrorPage.
     */
    private TextView mResFragTitleTextView, mResFragErrTextView;
    TextView mTvFr3DModel, mTvFrLabtest;
    private ProfessionalApplication application;
    private LinearLayout mErrorPage;
    /**
     * Stays null if the lookup in onCreateView throws. Only the background choice checks for null;
     * onDetach and the dialog handlers do not.
     */
    StorageUtil mStore;
    /**
     * Toolbar text captured in onAttach before it is replaced; empty until then, or if the toolbar
     * lookup fails, which makes onDetach take its second branch.
     */
    private String resParentTitle = "";
    /**
     * Buttons on the error page: the first opens Wi-Fi settings, the second hides the page again.
     */
    private Button mResFragButton1, mResFragButton2;
    private TextView mTvFrAudio, mTvFrImages, mTvFrFigures, mTvFrAbbreviations, mTvFrConversion,
            mTvFrNormalLabValues, mTvFrQuizes, mTvFrTables;
    /* fragment opened when the next button is pressed */
    private String mResFragNxtFrag = "";
    // Root folder of the downloaded content inside the app's files directory
    private File mResFragFRoot;

    /**
     * Public no-argument constructor, which the framework needs so it can recreate the fragment
     * from saved state.
     */
    public ResourceFragment() {

    }

    /**
     * Inflates without attaching (false), because the fragment manager adds the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_resources, container, false);
        mIvLcAbout = rootview.findViewById(R.id.mIvLcAbout);
        mResFragIvBmNext = rootview.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = rootview.findViewById(R.id.mIvBmbPrevious);
        // Runs in order, so a failure on the cast or the activity lookup leaves the later fields
        // null. The exception is only logged, and view setup continues.
        try {
            application = (ProfessionalApplication) getActivity().getApplication();
            mResFragTitleTextView = getActivity().findViewById(R.id.toolbartext);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mErrorPage = rootview.findViewById(R.id.mErrorPage);
        mResFragErrTextView = rootview.findViewById(R.id.errtextview2);
        mResFragButton1 = rootview.findViewById(R.id.button1);
        mResFragButton2 = rootview.findViewById(R.id.button2);

        mTvFrFigures = rootview.findViewById(R.id.mTvFrFigures);
        mTvFrImages = rootview.findViewById(R.id.mTvFrImages);
        mTvFrAudio = rootview.findViewById(R.id.mTvFrAudio);
        mTvFrAbbreviations = rootview.findViewById(R.id.mTvFrAbbreviations);
        mTvFrConversion = rootview.findViewById(R.id.mTvFrConversion);
        mTvFrNormalLabValues = rootview.findViewById(R.id.mTvFrNormalLabValues);
        mTvFrTables = rootview.findViewById(R.id.mTvFrTables);
        mTvFrQuizes = rootview.findViewById(R.id.mTvFrQuizzes);
        mTvFr3DModel = rootview.findViewById(R.id.mTvFr3DModel);
        mTvFrLabtest = rootview.findViewById(R.id.mTvFrLabtest);

        // All listeners are set before the background choice, so the views are clickable even when
        // the store is unavailable.
        mResFragButton1.setOnClickListener(this);
        mResFragButton2.setOnClickListener(this);
        mIvLcAbout.setOnClickListener(this);
        mTvFrImages.setOnClickListener(this);
        mTvFrFigures.setOnClickListener(this);
        mTvFrAudio.setOnClickListener(this);
        mTvFrQuizes.setOnClickListener(this);
        mTvFrAbbreviations.setOnClickListener(this);
        mTvFrConversion.setOnClickListener(this);
        mTvFrNormalLabValues.setOnClickListener(this);
        mTvFrTables.setOnClickListener(this);
        ivBmPrevious.setOnClickListener(this);
        mResFragIvBmNext.setOnClickListener(this);
        mTvFr3DModel.setOnClickListener(this);
        mTvFrLabtest.setOnClickListener(this);

        // Only "ImagesOnline" selects the online selector for images and figures.
        // "ImagesOnDevice", any other value and a missing store all fall back to the plain
        // selector, so two branches share the same result.
        if (mStore != null) {
            if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);

            } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            } else {
                mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
                mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            }
        } else {
            mTvFrImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
            mTvFrFigures.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }
        // Resolved once per view creation and used by the abbreviations and conversion entries to
        // build their HTML file paths.
        mResFragFRoot = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
        return rootview;
    }


    /**
     * onAttach runs before onCreateView, so the text saved here is the title the host showed
     * before this menu opened. The title is then switched to the resources string, and any
     * failure, such as a missing toolbar view, is logged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mResFragTitleTextView = activity.findViewById(R.id.toolbartext);
            resParentTitle = mResFragTitleTextView.getText().toString();
            mResFragTitleTextView.setText(R.string.resources);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);

        }

    }

    /**
     * Picks the title to restore from the stored "Home" value. For example, Home = "News" gives
     * the news string in either branch. Only an unmatched value depends on the saved title: it is
     * restored when non-empty and not the about title, otherwise the resources string is used.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both operands are compared ignoring case, so a saved title that matches the about
            // string in any casing counts as unusable.
            if (!resParentTitle.equalsIgnoreCase("") && !resParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResFragTitleTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResFragTitleTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResFragTitleTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResFragTitleTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResFragTitleTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResFragTitleTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResFragTitleTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResFragTitleTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResFragTitleTextView.setText(R.string.sync_now);
                } else {
                    // Fallback for a "Home" value outside the known set: the host's earlier title
                    // is shown again.
                    mResFragTitleTextView.setText(resParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResFragTitleTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResFragTitleTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResFragTitleTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResFragTitleTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResFragTitleTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResFragTitleTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResFragTitleTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResFragTitleTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResFragTitleTextView.setText(R.string.sync_now);
                } else {
                    // The saved title is empty or equals the about title here, so the resources
                    // string is used instead of restoring it.
                    mResFragTitleTextView.setText(getString(R.string.resources));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces the resources title on every resume, regardless of what onAttach or another screen
     * last wrote to the shared toolbar view.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mResFragTitleTextView.setText(R.string.resources);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);

        }
    }

    /**
     * Every row adds its child with add rather than replace, so this menu's view stays underneath.
     * Each add is pushed with a back-stack entry, mostly named "resourceFragment", so one back
     * press removes one child.
     */
    @Override
    public void onClick(View v) {
        // Root folder of the downloaded content
        File rootFolder = new File(ProfessionalApplication.filesDirectory, "MSDProfessionalPT");
        if (v == mResFragButton1) {
            // Error page button one sends the user to the system Wi-Fi settings without hiding the
            // error page.
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mResFragButton2) {
            mErrorPage.setVisibility(View.GONE);
        } else if (v == mIvLcAbout) {
            //Showing the About Help
            Bundle mDataBundle = new Bundle();
            // The bundle receives the target from before this click, because the field is
            // reassigned only on the next line. For example, after Images it carries
            // "ImagesFragment"; on a first click it carries an empty string.
            mDataBundle.putString("nextFragment", mResFragNxtFrag);
            this.mResFragNxtFrag = "AboutHomeFragment";
            AboutHomeFragment mFragment = new AboutHomeFragment();
            mFragment.setArguments(mDataBundle);
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, mFragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1")
                    .commit();
            // The next arrow is shown after the commit is requested, as in most branches, so it
            // stays visible even once the child covers the menu.
            mResFragIvBmNext.setVisibility(View.VISIBLE);

        } else if (v == mTvFrLabtest) {
            // The target is recorded before any check, so a later next-arrow tap repeats the whole
            // content check instead of skipping it.
            mResFragNxtFrag = "LabtestFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            File mRootFileDirectory = new File(rootFolder.getAbsolutePath(), "Json");
            // If the content root folder is absent, the top back-stack entry is popped. Execution
            // then continues, and the JSON check below fails too, so the sync dialog still
            // appears.
            if (!new File(ProfessionalApplication.filesDirectory, "MSDProfessionalPT").exists()) {
                getFragmentManager().popBackStack();
            }
            // Lab test content is considered present only when Json/labtest.json exists under the
            // content root; the file's contents are not examined here.
            if (!new File(mRootFileDirectory, "labtest.json").exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
                // sync or cancel.
                builder.setCancelable(false);
                builder.setMessage("Para baixar o novo conte\u00fado sobre an\u00e1lise laboratorial, v\u00e1 para Sincronizar agora e fa\u00e7a a atualiza\u00e7\u00e3o.");
                builder.setPositiveButton("Sincronizar agora!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Records in the store that the sync started from the lab test entry, then
                        // opens the sync screen on top of this menu with its own back-stack entry.
                        mStore.setBoolean("FromLabTestresource", true);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, new SyncNowFragment(), "SyncNow")
                                .addToBackStack("resourceFragment")
                                .commit();
                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // The message view is looked up after show(), because the dialog builds its
                // content views only then; the null check covers a layout without that id.
                TextView messageText = alert.findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setGravity(Gravity.CENTER);
                }

            } else {
                // onClick already runs on the main thread, and runOnUiThread then runs the
                // Runnable at once, so the transaction happens within this click.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceLabTestFragment mFragment = new ResourceLabTestFragment();
                        // Stores which resource was opened under "ResourceClicked" before the
                        // commit, so the value is written even if the transaction then throws.
                        mStore.setString("ResourceClicked", "ResLabTest");
                        try {
                            getActivity().getFragmentManager().beginTransaction()
                                    .addToBackStack("resourceFragment")
                                    .add(R.id.container_fragment, mFragment, "LabtestFragment")
                                    .commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                });
            }

        } else if (v == mTvFrImages) {
            // Images, figures and audio open without a content or network check; any failure in
            // the transaction is only logged.
            ResourceImageFragment mFragment = new ResourceImageFragment();
            mResFragNxtFrag = "ImagesFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try {
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "ImagesFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);

            }
        } else if (v == mTvFrFigures) {
            ResourceFigureFragment mFragment = new ResourceFigureFragment();
            mResFragNxtFrag = "FiguresFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try {
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "FiguresFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else if (v == mTvFrAudio) {
            ResourceAudioFragment mFragment = new ResourceAudioFragment();
            mResFragNxtFrag = "AudioFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            try {
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "AudioFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else if (v == mTvFrQuizes) {
            // Quizzes need a connection. Offline, the target is still recorded, so the next arrow
            // can retry once a network is back.
            mResFragNxtFrag = "QuizFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            if (application.isNetworkAvailable()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ResourceQuizFragment mFragment = new ResourceQuizFragment();
                        try {
                            getActivity().getFragmentManager().beginTransaction()
                                    .addToBackStack("resourceFragment")
                                    .add(R.id.container_fragment, mFragment, "QuizFragment")
                                    .commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                });
            } else {
                mErrorPage.setVisibility(View.VISIBLE);
                // Raises the error page above its siblings so it is not hidden by views drawn
                // later; button two hides it again.
                mErrorPage.bringToFront();
                mResFragErrTextView.setText(R.string.not_connected);
            }
        } else if (v == mTvFrAbbreviations) {

            try {
                mResFragNxtFrag = "AbbreviationsFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                // The absolute path of abbreviations.html is passed as "commonUrl" with sharing
                // disabled. Conversion passes ctable.html the same way but with sharing enabled.
                File mAbbreviation = new File(mResFragFRoot.getAbsolutePath(), "abbreviations.html");
                String abbreviationsLink = mAbbreviation.getAbsolutePath();
                Bundle mDataBundle = new Bundle();
                mDataBundle.putBoolean("isshareIconEnable", false);
                mDataBundle.putString("parent", getString(R.string.abbreviations));
                mDataBundle.putString("commonUrl", abbreviationsLink);
                CommonWebView mFragment = new CommonWebView();
                mFragment.setArguments(mDataBundle);
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "AbbrevationsFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }

        } else if (v == mTvFrConversion) {
            // Unlike abbreviations, this transaction has no try block, so an exception from
            // getActivity() or commit propagates out of onClick.
            mResFragNxtFrag = "ConversionFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            Bundle mDataBundle = new Bundle();
            mDataBundle.putBoolean("isshareIconEnable", true);
            mDataBundle.putString("parent", getString(R.string.conversion));
            mDataBundle.putString("commonUrl", new File(mResFragFRoot, "ctable.html").getAbsolutePath());
            CommonWebView mFragment = new CommonWebView();
            mFragment.setArguments(mDataBundle);
            getActivity().getFragmentManager().beginTransaction()
                    .addToBackStack("resourceFragment")
                    .add(R.id.container_fragment, mFragment, "ConversionFragment")
                    .commit();
        } else if (v == mTvFrNormalLabValues) {
            // Here the next arrow is shown after the commit attempt, so it still appears when the
            // transaction throws and is logged.
            LabValuesFragment mFragment = new LabValuesFragment();
            mResFragNxtFrag = "normalLabValuesFragment";
            try {
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "LabValuesFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
            mResFragIvBmNext.setVisibility(View.VISIBLE);
        } else if (v == mTvFrTables) {
            ResourceTablesFragment mFragment = new ResourceTablesFragment();
            mResFragNxtFrag = "tablesFragment";
            try {
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceFragment")
                        .add(R.id.container_fragment, mFragment, "ResourceTablesFragment")
                        .commit();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
            mResFragIvBmNext.setVisibility(View.VISIBLE);
        } else if (v == ivBmPrevious) {
            // Delegates to the activity's back handling, which pops the top back-stack entry when
            // one exists.
            getActivity().onBackPressed();
        } else if (v == mTvFr3DModel) {
            mResFragNxtFrag = "3DModelFragment";
            mResFragIvBmNext.setVisibility(View.VISIBLE);
            // For 3D models the network is checked before the files, so offline the error page
            // appears even when threedmodels.json is already downloaded.
            if (application.isNetworkAvailable()) {
                File mRootFileDirectory = new File(rootFolder.getAbsolutePath(), "Json");
                if (!new File(ProfessionalApplication.filesDirectory, "MSDProfessionalPT").exists()) {
                    getFragmentManager().popBackStack();
                }
                if (!new File(mRootFileDirectory, "threedmodels.json").exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage("To download the new 3D Model content,\n go to Sync Now and update.");
                    builder.setPositiveButton("Sincronizar agora!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Mirrors the lab test dialog but sets a separate store flag, so the
                            // two entry points into sync can be told apart.
                            mStore.setBoolean("From3Dmodelresource", true);
                            getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, new SyncNowFragment(), "SyncNow")
                                    .addToBackStack("resourceFragment")
                                    .commit();
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    TextView messageText = alert.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores "Res3DModel" as the clicked resource, in the same key the lab
                            // test entry writes "ResLabTest".
                            mStore.setString("ResourceClicked", "Res3DModel");
                            Resource3DModelFragment mFragment = new Resource3DModelFragment();
                            try {
                                getActivity().getFragmentManager().beginTransaction()
                                        .addToBackStack("resourceFragment")
                                        .add(R.id.container_fragment, mFragment, "3DModelFragment")
                                        .commit();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                mResFragErrTextView.setText(R.string.not_connected);
            }
        } else if (v == mResFragIvBmNext) {
            if (mResFragNxtFrag.equals("QuizFragment")) {
                mResFragNxtFrag = "QuizFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                // The network check is repeated here, so an offline tap shows the error page
                // instead of the quiz.
                if (application.isNetworkAvailable()) {
                    ResourceQuizFragment mFragment = new ResourceQuizFragment();
                    try {
                        getActivity().getFragmentManager().beginTransaction()
                                .addToBackStack("resourceFragment")
                                .add(R.id.container_fragment, mFragment, "QuizFragment")
                                .commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);

                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    mResFragErrTextView.setText(R.string.not_connected);
                }
            }
            if (mResFragNxtFrag.equals("ImagesFragment")) {
                ResourceImageFragment mFragment = new ResourceImageFragment();
                mResFragNxtFrag = "ImagesFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "ImagesFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            if (mResFragNxtFrag.equals("FiguresFragment")) {
                ResourceFigureFragment mFragment = new ResourceFigureFragment();
                mResFragNxtFrag = "FiguresFragment";
                mResFragIvBmNext.setVisibility(View.VISIBLE);
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "FiguresFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            // Unlike the other replay branches, audio leaves the arrow's visibility unchanged.
            if (mResFragNxtFrag.equals("AudioFragment")) {
                ResourceAudioFragment mFragment = new ResourceAudioFragment();
                mResFragNxtFrag = "AudioFragment";
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "AudioFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            // Builds the same arguments as the abbreviations row; the field already holds
            // "AbbreviationsFragment", so it is not reassigned.
            if (mResFragNxtFrag.equals("AbbreviationsFragment")) {
                try {
                    mResFragIvBmNext.setVisibility(View.VISIBLE);
                    File mAbbreviation = new File(mResFragFRoot.getAbsolutePath(), "abbreviations.html");
                    String abbreviationsLink = mAbbreviation.getAbsolutePath();
                    Bundle mDataBundle = new Bundle();
                    mDataBundle.putBoolean("isshareIconEnable", false);
                    mDataBundle.putString("parent", getString(R.string.abbreviations));
                    mDataBundle.putString("commonUrl", abbreviationsLink);
                    CommonWebView mFragment = new CommonWebView();
                    mFragment.setArguments(mDataBundle);
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "AbbrevationsFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);

                }
            }
            if (mResFragNxtFrag.equals("normalLabValuesFragment")) {
                LabValuesFragment mFragment = new LabValuesFragment();
                mResFragNxtFrag = "normalLabValuesFragment";
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "LabValuesFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            if (mResFragNxtFrag.equals("tablesFragment")) {
                ResourceTablesFragment mFragment = new ResourceTablesFragment();
                mResFragNxtFrag = "tablesFragment";
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceFragment")
                            .add(R.id.container_fragment, mFragment, "ResourceTablesFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
            // These entries check their content or the network again through their own click.
            if (mResFragNxtFrag.equals("LabtestFragment")) {
                // Re-entering onClick with the row view runs the row branch, not this one, so the
                // recursion is one level deep and sets the same target again.
                onClick(mTvFrLabtest);
            }
            if (mResFragNxtFrag.equals("3DModelFragment")) {
                onClick(mTvFr3DModel);
            }
            if (mResFragNxtFrag.equals("ConversionFragment")) {
                // Conversion is replayed through its row as well, which rebuilds the path from
                // mResFragFRoot at tap time.
                onClick(mTvFrConversion);
            }
            if (mResFragNxtFrag.equals("AboutHomeFragment")) {
                //Showing the About Help
                Bundle mDataBundle = new Bundle();
                // Here the bundle always carries "AboutHomeFragment", whereas the icon click
                // passes the earlier target, and the back-stack entry is named "resourceFragment"
                // instead of "homeFragment1".
                mDataBundle.putString("nextFragment", mResFragNxtFrag);
                AboutHomeFragment mFragment = new AboutHomeFragment();
                mFragment.setArguments(mDataBundle);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, mFragment, "AboutHomeFragment")
                        .addToBackStack("resourceFragment")
                        .commit();

            }
        }
    }
}
