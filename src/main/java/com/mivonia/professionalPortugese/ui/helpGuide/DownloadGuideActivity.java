/*
 * Shows the terms of use until the user accepts them, then hands off to DownloadActivity. onCreate
 * reads flags from the StorageUtil store to choose between a terms dialog that cannot be dismissed
 * and going straight on. launchHomeScreen is the shared exit: it records the app version and the
 * first-launch flag, starts DownloadActivity and finishes. Links in the terms text open only after
 * a confirm dialog while the network is up; when it is not, an error page with a Wi-Fi settings
 * button appears inside the dialog. Skip, Next and the auto-advance step the pager through
 * layoutsCount positions, and each of them ends in launchHomeScreen.
 */
package com.mivonia.professionalPortugese.ui.helpGuide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;
import com.mivonia.professionalPortugese.utils.TextViewLinkHandler;

public class DownloadGuideActivity extends AppCompatActivity {

    /**
     * Sizes the dot row and bounds both Next and the auto-advance, so index layoutsCount - 1 is
     * the last page.
     */
    private int layoutsCount = 3;
    private LinearLayout dotsLayout;
    private ViewPager viewPager;
    private StorageUtil mStore;
    private ProfessionalApplication application;

    /**
     * Built during construction with the no-argument constructor, so it posts to the main thread's
     * looper; launchHomeScreen clears runnable from it before leaving.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ProfessionalApplication) getApplication();
        setContentView(R.layout.activity_guide_download);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        Button btnSkip = findViewById(R.id.btn_skip);
        Button btnNext = findViewById(R.id.btn_next);

        // Must run after dotsLayout is found, since addBottomDots clears and refills it; page 0
        // starts highlighted.
        addBottomDots(0);

        try {
            // Inflated with no parent because it becomes the custom view of the terms dialog,
            // which brings its own buttons; that is why the layout's bottom bar is hidden.
            View viewDg = getLayoutInflater().inflate(R.layout.fragment_abt_terms, null);

            TextView tvFaAboutHeader = viewDg.findViewById(R.id.tvFaAboutHeader);
            TextView tvFaAboutContent = viewDg.findViewById(R.id.tvFaAboutContent);

            TextView tvFaAboutContent2 = viewDg.findViewById(R.id.tvFaAboutContent2);
            TextView tvFaAboutContent3 = viewDg.findViewById(R.id.tvFaAboutContent3);

            RelativeLayout mCommonBottomBar = viewDg.findViewById(R.id.mCommonBottomBar);

            mCommonBottomBar.setVisibility(View.GONE);
            tvFaAboutHeader.setText(Html.fromHtml(getString(R.string.about_terms)));
            tvFaAboutContent.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));

            tvFaAboutContent2.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
            tvFaAboutContent3.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));

            //ERROR NOT CONNECTED
            final LinearLayout mErrorPage = viewDg.findViewById(R.id.mErrorPage);
            Button button1 = viewDg.findViewById(R.id.button1);
            Button button2 = viewDg.findViewById(R.id.button2);
            final TextView errtextview2 = viewDg.findViewById(R.id.errtextview2);

            // All three content blocks follow the same link rule: createAlertDialog runs only
            // while the network is available, and otherwise the error page is raised above the
            // text and shows the offline message.
            tvFaAboutContent.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable()) {
                        createAlertDialog(url);
                    }
                    else{
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            });

            tvFaAboutContent2.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable())
                        createAlertDialog(url);
                    else{
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            });

            tvFaAboutContent3.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable())
                        createAlertDialog(url);
                    else{
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            });

            // The error page's buttons either open Wi-Fi settings or hide the page again; neither
            // one retries the tapped link.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfessionalApplication.openWifiSettings(DownloadGuideActivity.this);
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorPage.setVisibility(View.GONE);
                }
            });

            // On a fresh install PreVersion is empty, so the terms dialog shows. Once
            // launchHomeScreen has stored a version and set isFirstLaunchGuide, an unfinished
            // download goes straight on, and with DownloadCompleted true both remaining branches
            // also go straight on. The isFinishing checks keep a dialog off an activity that is
            // already closing.
            if(mStore != null && mStore.getString("PreVersion").equalsIgnoreCase("")){
                if(!isFinishing()) {
                    callTermsOfUseAlert(viewDg);
                }
            }else if(mStore != null && !mStore.getBoolean("DownloadCompleted")){
                if(!isFinishing()) {
                    if(mStore.getBoolean("isFirstLaunchGuide"))
                        launchHomeScreen();
                    else
                        callTermsOfUseAlert(viewDg);
                }
            }
            else if(mStore != null && mStore.isKeyAvailable("NotificationDownloadCompleted")){
                launchHomeScreen();

            }
            else{
                launchHomeScreen();
            }

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On page 0 the target is 1, which is below 3, so the pager moves; on page 2 the
                // target 3 fails the bound and the guide ends.
                int current = getItem(+1);
                if (current < layoutsCount) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    /**
     * Keeps any PreVersion already stored and writes the installed versionName only when none is
     * stored, so PreVersion holds the version that first passed through here; every branch sets
     * AppContentVersion to 1.0.
     */
    private void launchHomeScreen() {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);

            if (mStore.getString("PreVersion") != null && !mStore.getString("PreVersion").equalsIgnoreCase("")) {
                if (mStore.getString("PreVersion").equalsIgnoreCase(pInfo.versionName)) {
                    mStore.setString("AppContentVersion", "1.0");
                } else {
                    mStore.setString("PreVersion", mStore.getString("PreVersion"));
                    mStore.setString("AppContentVersion", "1.0");
                }
            } else {
                mStore.setString("PreVersion", pInfo.versionName);
                mStore.setString("AppContentVersion", "1.0");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once this is set, onCreate skips the terms dialog for a user whose download is not yet
        // complete.
        mStore.setBoolean("isFirstLaunchGuide", true);

        if (handler != null) {
            // Drops any queued auto-advance so that it cannot call back into this method after the
            // activity has closed.
            handler.removeCallbacks(runnable);
        }

        startActivity(new Intent(DownloadGuideActivity.this, DownloadActivity.class));

        if (TextUtils.isEmpty(mStore.getString("InitialAlert"))) {

            mStore.setString("InitialAlert", "InitialAlert");
        }

        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Agree records
     * store_images_offline_diloag and continues. Disagree only closes the activity and stores
     * nothing, so PreVersion stays empty and onCreate's check shows the terms again.
     */
    private void callTermsOfUseAlert(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(getString(R.string.terms_of_use)));
        builder.setView(view);
        builder
                .setCancelable(false)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mStore.setBoolean("store_images_offline_diloag", true);
                        launchHomeScreen();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }


    /**
     * Asks before leaving the app: Proceed hands the URL to whichever app handles ACTION_VIEW for
     * it, and No Thanks only closes the dialog.
     */
    private void createAlertDialog(final String url) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }

    /**
     * Rebuilds the whole row on each call: layoutsCount bullets in the tab colour, then the one at
     * position turned white. position must lie in 0 to layoutsCount - 1.
     */
    private void addBottomDots(int position) {
        TextView[] dots = new TextView[layoutsCount];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(this, R.color.tabcolor));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[position].setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Moves one page forward and reposts itself 7000 ms later. From page 2 the next index 3 fails
     * the bound, so it calls launchHomeScreen; an index at or past layoutsCount restarts at 0.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int i = 0;
            int k = viewPager.getCurrentItem();
            if (k >= layoutsCount) {
                i = 0;
            } else {
                i = k + 1;
            }
            if (i < layoutsCount) {
                viewPager.setCurrentItem(i, true);
                handler.postDelayed(runnable, 7000);
            } else {
                launchHomeScreen();
            }

        }

    };
}
