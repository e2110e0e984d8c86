/*
 * Runs a six-slide feature tour in a ViewPager, with a dot row, a Next button that becomes Start
 * on the last slide, a Skip button, and an auto-advance every 7000 ms. The adapter inflates one
 * container per slide, sets its image and restarts the timer, while the page-change listener keeps
 * the dots and buttons in step. Skip, Start and the timer passing the last slide all end the tour.
 * If the intent's FromPage is FAQ the tour only closes; otherwise the tour is marked as seen and
 * HomeActivity opens.
 */
package com.mivonia.professionalPortugese.ui.helpGuide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

public class FeatureGuideActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Must match the cases in instantiateItem, since it sizes the adapter and the dots and sets
     * the end checks.
     */
    private int layoutsCount = 6;
    private LinearLayout mFeatureDotsLayout;
    private Button mFeatureBtnSkip, mFeatureBtnNext;
    private ViewPager mFeatureViewPager;
    private StorageUtil mFeatureStore;
    /**
     * Stays empty unless the intent carries FromPage, so the FAQ checks compare against the empty
     * default when the extra is absent.
     */
    private String fromPage = "";


    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mFeatureStore = StorageUtil.getInstance(getApplicationContext());

        setContentView(R.layout.activity_guide);

        mFeatureViewPager = findViewById(R.id.view_pager);
        mFeatureDotsLayout = findViewById(R.id.layoutDots);
        mFeatureBtnSkip = findViewById(R.id.btn_skip);
        mFeatureBtnNext = findViewById(R.id.btn_next);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromPage"))
            fromPage = getIntent().getExtras().getString("FromPage");

        // Dot 0 is drawn here because the page-change listener is called only when the page
        // changes, not for the first page.
        addBottomDots(0);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        mFeatureViewPager.setAdapter(myViewPagerAdapter);
        mFeatureViewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        mFeatureBtnSkip.setOnClickListener(this);
        mFeatureBtnNext.setOnClickListener(this);
    }

    /**
     * currentPage must lie within 0 to layoutsCount - 1; its dot turns white and all others keep
     * the tab colour.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layoutsCount];

        mFeatureDotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(this, R.color.tabcolor));
            mFeatureDotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private int getItem(int i) {
        return mFeatureViewPager.getCurrentItem() + i;
    }

    @Override
    protected void onDestroy() {
        // The auto-advance must not outlive the tour, or it would open home once more.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // However the tour ends, a queued advance must not run on after it.
        handler.removeCallbacks(runnable);
        super.finish();
    }

    /**
     * finish also clears the auto-advance, so no queued step can reopen HomeActivity.
     */
    private void launchHomeScreen() {
        mFeatureStore.setBoolean("isFirstLaunchFeatureGuide", true);
        startActivity(new Intent(FeatureGuideActivity.this, HomeActivity.class));
        finish();
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // With six slides, position 5 turns Next into Start and hides Skip; any earlier
            // position restores both.
            if (position == layoutsCount - 1) {
                mFeatureBtnNext.setText(getString(R.string.start));
                mFeatureBtnSkip.setVisibility(View.GONE);
            } else {
                mFeatureBtnNext.setText(getString(R.string.next));
                mFeatureBtnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

     /*
     View pager adapter
     */

    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched on each call; if none comes back, nothing is added and null
            // is returned.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = null;
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
            }

            if (view != null) {
                // Each slide gets its own image, and building any slide drops the queued advance
                // and queues a new one 7000 ms out. The countdown therefore restarts whenever the
                // pager creates a page, including neighbours it builds ahead of the visible one.
                switch (position) {
                    case 0:
                        view.setBackgroundResource(R.drawable.fguide1);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 1:
                        view.setBackgroundResource(R.drawable.fguide2);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.fguide3);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;

                    case 3:
                        view.setBackgroundResource(R.drawable.fguide4);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;

                    case 4:
                        view.setBackgroundResource(R.drawable.fguide5);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;
                    case 5:
                        view.setBackgroundResource(R.drawable.fguide6);
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 7000);
                        break;

                }


                container.addView(view);
            }


            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public int getCount() {
            return layoutsCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            View view = (View) object;
            container.removeView(view);
        }
    }

    /**
     * Moves one slide forward every 7000 ms. From slide 5 the next index 6 fails the bound, so the
     * tour ends as Start ends it: from the FAQ it only closes.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int i = 0;
            int k = mFeatureViewPager.getCurrentItem();
            // An index at or past the count restarts at 0; otherwise the target is the next slide.
            if (k >= layoutsCount) {
                i = 0;
            } else {
                i = k + 1;
            }
            if (i < layoutsCount) {
                mFeatureViewPager.setCurrentItem(i, true);
                // The page build above may have queued the advance already: keep a single one.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 7000);
            } else {
                if (fromPage.equals("FAQ"))
                    finish();
                else
                    launchHomeScreen();
            }

        }

    };


    @Override
    public void onClick(View v) {

        // From the FAQ, Skip only closes the tour; from anywhere else it goes through
        // launchHomeScreen.
        if (v == mFeatureBtnSkip) {
            if (fromPage.equals("FAQ"))
                finish();
            else
                launchHomeScreen();
        } else if (v == mFeatureBtnNext) {
            // From slide 4 the target is 5 and the pager moves; from slide 5 the target 6 fails
            // the bound and the tour ends.
            int current = getItem(+1);
            if (current < layoutsCount) {
                // move to next screen
                mFeatureViewPager.setCurrentItem(current);
            } else {
                if (fromPage.equals("FAQ"))
                    finish();
                else
                    launchHomeScreen();
            }
        }
    }
}
