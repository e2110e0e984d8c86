/*
 * Builds the favorites screen: a reorderable shortcut list, one tile and one count per favorites
 * category, and forward and back arrows that move through screens stacked over it in
 * R.id.container_fragment. Category and detail screens are added on top of this one, not swapped
 * in, so this view stays alive underneath and a back stack listener refreshes the shortcut list
 * whenever it is on top again. The static nextFragment, nextCategory and nextBundle fields are
 * shared navigation state: the tiles, the About icon and callers of the public setters write them,
 * and the forward arrow reads them to reopen a detail screen, the About screen or the last
 * category. onCreateView sets up adapter and mStore, which the click handlers, the listener and
 * onResume depend on. onAttach and onDetach save and restore the activity's toolbar title, which
 * onResume sets to the favorites title.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.professionalPortugese.ui.helper.OnStartDragListener;
import com.mivonia.professionalPortugese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.news.NewsDetail;
import com.mivonia.professionalPortugese.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.MyLinearLayoutManager;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.List;

/**
 * Implements OnStartDragListener so the adapter, which receives this fragment in its constructor,
 * can hand a row to mItemTouchHelper to start a drag.
 */
public class FavoritesFragment extends Fragment implements OnStartDragListener {

    /**
     * These navigation fields are static, so they outlive any one instance and are shared with
     * every caller of the public setters. nextCategory holds the favorites category last opened
     * from this screen.
     */
    private static String nextFragment = "";
    private static String nextCategory = "";
    /**
     * Toolbar text captured in onAttach. Because it is static, it keeps the value from an earlier
     * attach when the toolbar view is not found. onDetach compares it with the empty string and
     * the about title to choose the fallback title to restore.
     */
    private static String favoritesParentTitle = "";
    /**
     * Arguments for the detail screen the forward arrow should reopen; its "fragmentName" key
     * selects the screen type. Null means no detail is pending. The category tiles, the About icon
     * and the back arrow all reset it to null.
     */
    private static Bundle nextBundle = null;
    /**
     * The arrow views are assigned in onCreateView; ivBmNext's visibility is recomputed there and
     * forced visible by each tile and About click.
     */
    public ImageView ivBmNext, ivBmPrevious, mIvLcAbout;
    public ImageView mpin;
    private TextView favoritesTextView;
    /**
     * Created in onCreateView. The back stack listener, the medical topics tile and onResume all
     * call notifyDataSetChanged on it, so they rely on that creation having succeeded.
     */
    private RecyclerListAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Singleton store from the application context. It holds the favorites lists, the shortcut
     * list, and the "Home" string that each navigation click writes and onDetach reads.
     */
    private StorageUtil mStore;

    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Returns "" until a value is set. It can also return null, because onCreateView stores
     * whatever the "nextFragment" argument holds, and the callers check for both.
     */
    public static String getNextFragment() {
        return nextFragment;
    }

    /**
     * Public so other screens can choose what the forward arrow opens before this view is built or
     * clicked.
     */
    public static void setNextFragment(String nextFragment) {
        FavoritesFragment.nextFragment = nextFragment;
    }

    public static String getNextCategory() {
        return nextCategory;
    }

    /**
     * Private, and called only by the five category tile clicks, so the forward arrow's category
     * branch can reopen only a category that was last chosen on this screen.
     */
    private static void setNextCategory(String nextCategory) {
        FavoritesFragment.nextCategory = nextCategory;
    }

    public static Bundle getNextBundle() {
        return nextBundle;
    }

    public static void setNextBundle(Bundle nextBundle) {
        FavoritesFragment.nextBundle = nextBundle;
    }

    /**
     * The category lists open over this screen and add shortcuts: the list shows them when this
     * screen is on top again.
     */
    private final FragmentManager.OnBackStackChangedListener mShortcutsListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // findFragmentById returns the most recently added fragment in the container. Because
            // categories are added over this screen, this check is true only when the favorites
            // screen is on top again. The getView check skips the refresh while no view exists.
            if (getView() != null && getFragmentManager().findFragmentById(R.id.container_fragment) == FavoritesFragment.this) {
                adapter.notifyDataSetChanged();
                showShortcuts(getView());
            }
        }
    };

    /**
     * Chooses between the shortcut list and the mLShortcutlist layout from the stored shortcut
     * names. For example, 0 names hide the RecyclerView and show mLShortcutlist, while 2 names do
     * the reverse.
     */
    private void showShortcuts(View v) {
        RecyclerView recyclerView = v.findViewById(R.id.content);
        List<String> shortcutList = mStore.getListString("medicalTopicName_shortcuts");
        LinearLayout shortcutlist = v.findViewById(R.id.mLShortcutlist);
        if (shortcutList.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            shortcutlist.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            shortcutlist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onCreateView, so each view lifetime has the
        // listener registered once and no callbacks reach a destroyed view.
        getFragmentManager().removeOnBackStackChangedListener(mShortcutsListener);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a row should start a drag; the helper must already be
        // attached, which onCreateView does.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.favorites_fragment, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.content);
        ivBmNext = v.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = v.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = v.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any pending detail so that forward navigation is driven by nextFragment.
                // The old nextFragment is copied into About's arguments before it is overwritten:
                // with nextFragment "FavNewsFragment", About receives "FavNewsFragment" and the
                // static value becomes "AboutHomeFragment", which later sends the forward arrow to
                // its About branch.
                FavoritesFragment.setNextBundle(null);
                ivBmNext.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", FavoritesFragment.getNextFragment());
                FavoritesFragment.setNextFragment("AboutHomeFragment");
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // Added with the back stack name "homeFragment1", so popping it reveals this
                // screen unchanged.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Requires the creator to supply arguments, because getArguments() is dereferenced
        // directly. A missing key stores null, which the visibility check and the forward handler
        // tolerate.
        setNextFragment(getArguments().getString("nextFragment"));

        try {
            // The ItemTouchHelper's callback wraps the adapter, so drag and swipe gestures on the
            // list are reported to the adapter. Attaching the helper before setting the adapter is
            // fine, because the helper works on the RecyclerView itself.
            recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
            adapter = new RecyclerListAdapter(getActivity(), this, this);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);


            // Obtained after the list setup and still inside the same try block, so an exception
            // thrown earlier in the block skips this assignment.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Publishes the number of stored shortcuts to HomeActivity when the view is created. Later
        // changes are not re-sent from this screen.
        int count = mStore.getListString("medicalTopicName_shortcuts").size();
        HomeActivity.setCountValue(count);

        final RelativeLayout mRlmedicaltopic = v.findViewById(R.id.relativelayout1);
        RelativeLayout mRlresources = v.findViewById(R.id.mRlresources);
        RelativeLayout mRlCalculators = v.findViewById(R.id.mRlCalculators);
        RelativeLayout mRlnews = v.findViewById(R.id.mRlnews);
        RelativeLayout mRlVideos = v.findViewById(R.id.mRlVideos);

        try {
            mRlmedicaltopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tile follows the same sequence: write "Home" = "HomePage" for onDetach,
                    // record the category so the forward arrow can reopen it, drop any pending
                    // detail so it cannot take priority, show the arrow, and add the category
                    // screen with its own name as tag on the "favorites" back stack.
                    mStore.setString("Home", "HomePage");
                    setNextCategory("FavMedicalTopicFragment");
                    setNextBundle(null);
                    ivBmNext.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();
                    // Only this tile refreshes the adapter at click time; the other tiles rely on
                    // the back stack listener when this screen is on top again.
                    adapter.notifyDataSetChanged();
                }
            });

            // The same steps for resources. The other tiles differ only in the category name and
            // the fragment class.
            mRlresources.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStore.setString("Home", "HomePage");
                    setNextCategory("FavResourcesFragment");
                    setNextBundle(null);
                    ivBmNext.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();

                }
            });

            mRlCalculators.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStore.setString("Home", "HomePage");
                    setNextCategory("FavCalculatorsFragment");
                    setNextBundle(null);
                    ivBmNext.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavCalculatorsFragment(), "FavCalculatorsFragment").addToBackStack("favorites").commit();

                }
            });

            mRlnews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStore.setString("Home", "HomePage");
                    setNextCategory("FavNewsFragment");
                    setNextBundle(null);
                    ivBmNext.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack("favorites").commit();


                }
            });


            mRlVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStore.setString("Home", "HomePage");
                    setNextCategory("FavVideosFragment");
                    ivBmNext.setVisibility(View.VISIBLE);
                    setNextBundle(null);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();

                }
            });
        } catch (Exception e) {

            Log.w("EXCEPTION", e);
        }

        final TextView mMedicalTopicsCount = v.findViewById(R.id.medicaltopic_count);
        final TextView mResourcesCount = v.findViewById(R.id.mResourceCounter);
        final TextView mCalculatorsCount = v.findViewById(R.id.mCalculatorscounter);
        final TextView mNewsCount = v.findViewById(R.id.mNewsCounter);
        final TextView mVideosCount = v.findViewById(R.id.mVideosCounter);
        // Each count is the size of one stored favorites list; for example, three saved video
        // names display "3". The counts are computed only here, so they refresh the next time the
        // view is created, not when the back stack changes.
        List<String> medicalListString = mStore.getListString("medicalTopicName_fav");
        List<String> resourcesListString = mStore.getListString("resourceTopicName_fav");
        List<String> calculatorsListString = mStore.getListString("calculatorsTopicName_fav");
        List<String> newsListString = mStore.getListString("newsTopicName_fav");
        List<String> videoListString = mStore.getListString("videosTopicName_fav");
        mMedicalTopicsCount.setText(String.valueOf(medicalListString.size()));
        mResourcesCount.setText(String.valueOf(resourcesListString.size()));
        mCalculatorsCount.setText(String.valueOf(calculatorsListString.size()));
        mNewsCount.setText(String.valueOf(newsListString.size()));
        mVideosCount.setText(String.valueOf(videoListString.size()));


        // Sets the initial shortcut visibility; the listener registered next keeps it current as
        // screens are popped.
        showShortcuts(v);
        getFragmentManager().addOnBackStackChangedListener(mShortcutsListener);

        // The arrow shows when a detail is pending, or when nextFragment is one of the listed
        // names. "HomeFragment" shows it, while "" or null hides it unless a bundle is pending.
        // Visibility does not guarantee that a click opens anything: with "HomeFragment" and no
        // category chosen yet, no branch below matches.
        if (getNextBundle() != null || (getNextFragment() != null && !getNextFragment().equals("") &&
                (getNextFragment().equals("HomeFragment")
                        || getNextFragment().equals("FavMedicalTopicFragment")
                        || getNextFragment().equals("FavCalculatorsFragment")
                        || getNextFragment().equals("FavResourcesFragment")
                        || getNextFragment().equals("FavVideosFragment")
                        || getNextFragment().equals("FavNewsFragment")
                        || getNextFragment().equals("FavoriteFragment")
                        || getNextFragment().equals("AboutHomeFragment")))) {
            ivBmNext.setVisibility(View.VISIBLE);
        } else {
            ivBmNext.setVisibility(View.GONE);
        }

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A pending detail bundle takes priority over nextFragment and nextCategory.
                if (getNextBundle() != null) {

                    ivBmNext.setVisibility(View.VISIBLE);

                    // A null fragmentName opens nothing. Names not listed below fall through to
                    // TopicsFragment.
                    String fragmentName = getNextBundle().getString("fragmentName");
                    if (fragmentName != null) {
                        // Every branch hands the same nextBundle object to the new fragment as its
                        // arguments. "Figures" and "Images" share one detail screen.
                        if (fragmentName.equals("Figures") || fragmentName.equals("Images")) {
                            mStore.setString("Home", "HomePage");
                            ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                            resourceImageDetail.setArguments(getNextBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, resourceImageDetail).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Videos")) {
                            mStore.setString("Home", "HomePage");
                            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                            videoPlayFragment.setArguments(getNextBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Tables")) {
                            mStore.setString("Home", "HomePage");
                            ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                            resourceTableDetail.setArguments(getNextBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, resourceTableDetail).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Clinical Calculators")) {
                            mStore.setString("Home", "HomePage");
                            CalculatorWebViewFragment calculatorWebViewFragment = new CalculatorWebViewFragment();
                            calculatorWebViewFragment.setArguments(getNextBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, calculatorWebViewFragment).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Normal Lab Values")) {
                            mStore.setString("Home", "HomePage");
                            LabValuesDetailFragment labValuesDetailFragment = new LabValuesDetailFragment();
                            labValuesDetailFragment.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, labValuesDetailFragment).addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else if (fragmentName.equals("LabTests")) {
                            mStore.setString("Home", "HomePage");
                            ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                            resourceLabTestDetailFragment.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (fragmentName.equals("3D Models")) {
                            mStore.setString("Home", "HomePage");
                            Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                            resource3DModelDetail.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, resource3DModelDetail).addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else if (fragmentName.equals("Quizzes")) {
                            mStore.setString("Home", "HomePage");
                            QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                            quizzesQuestionFragment.setArguments(getNextBundle());

                            // Calling addToBackStack before add is equivalent to the other order,
                            // because both are recorded on the same transaction before commit.
                            getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                        } else if (fragmentName.equals("News & Commentary")) {
                            // Unlike the other detail branches, this one leaves the stored "Home"
                            // value as it was.
                            NewsDetail newsDetail = new NewsDetail();
                            newsDetail.setArguments(getNextBundle());
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, newsDetail).addToBackStack("favorites").commit();
                        } else if (fragmentName.equals("Abbreviations")) {
                            mStore.setString("Home", "HomePage");
                            // Abbreviations and Conversion Tables both open CommonWebView with the
                            // bundle; only Abbreviations is given a tag.
                            CommonWebView commonWebView = new CommonWebView();
                            commonWebView.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, commonWebView, "AbbrevationsFragment").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else if (fragmentName.equals("Conversion Tables")) {
                            mStore.setString("Home", "HomePage");
                            CommonWebView commonWebView = new CommonWebView();
                            commonWebView.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, commonWebView).commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        } else {
                            // The fallback for any other fragmentName, tagged "TopicFragment".
                            mStore.setString("Home", "HomePage");
                            TopicsFragment fragment = new TopicsFragment();
                            fragment.setArguments(getNextBundle());
                            try {
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("favorites").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        }
                    }

                } else if (getNextFragment() != null && !getNextFragment().equals("")) {

                    // About, when it was opened last, comes first. Otherwise the category to reopen
                    // comes from nextCategory, which is set only by the category clicks above.
                    if (getNextFragment().equals("AboutHomeFragment")) {
                        // Reopens About with "AboutHomeFragment" as its own nextFragment argument,
                        // on the same "homeFragment1" back stack name as the About icon uses.
                        mStore.setString("Home", "HomePage");
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", getNextFragment());
                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();

                    } else if (getNextCategory().equals("FavMedicalTopicFragment")) {
                        mStore.setString("Home", "HomePage");
                        // nextCategory stays "" until a tile is clicked, and in that case none of
                        // these branches runs.
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();

                    } else if (getNextCategory().equals("FavResourcesFragment")) {
                        mStore.setString("Home", "HomePage");
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();
                    } else if (getNextCategory().equals("FavCalculatorsFragment")) {
                        // This branch, unlike the other category branches, does not write "Home".
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavCalculatorsFragment(), "FavCalculatorsFragment").addToBackStack("favorites").commit();
                    } else if (getNextCategory().equals("FavNewsFragment")) {
                        mStore.setString("Home", "HomePage");
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavNewsFragment(), "FavNewsFragment").addToBackStack("favorites").commit();

                    } else if (getNextCategory().equals("FavVideosFragment")) {
                        mStore.setString("Home", "HomePage");
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();
                    }
                }

            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when the back stack is empty. Otherwise it clears both the pending
                // detail and nextFragment, so the forward arrow opens nothing until they are set
                // again; nextCategory is kept. popBackStack is asynchronous, and the listener
                // above refreshes the list once it completes.
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    setNextBundle(null);
                    setNextFragment("");
                    fragmentManager.popBackStack();
                }
            }
        });
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        // Saves the toolbar's current text before onResume replaces it with the favorites title,
        // and makes the toolbar non-clickable while this screen is attached.
        super.onAttach(activity);

        try {
            favoritesTextView = activity.findViewById(R.id.toolbartext);

            if (favoritesTextView != null) {
                favoritesParentTitle = favoritesTextView.getText().toString();
                favoritesTextView.setClickable(false);
            }
        } catch (Exception e) {

            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Chooses a title from the stored "Home" value, compared ignoring case; for example,
            // "News" restores the news title. Both branches share this mapping and differ only in
            // the fallback. With a saved parent title that is neither empty nor the about title,
            // that saved text comes back; otherwise the favorites title is used. Tile clicks store
            // "HomePage", which matches no case, so they always reach the fallback.
            if (!favoritesParentTitle.equalsIgnoreCase("") && !favoritesParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {

                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favoritesTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favoritesTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    favoritesTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favoritesTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favoritesTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favoritesTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    favoritesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favoritesTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favoritesTextView.setText(R.string.sync_now);
                } else {
                    favoritesTextView.setText(favoritesParentTitle);
                }
            } else {

                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    favoritesTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    favoritesTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    favoritesTextView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    favoritesTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    favoritesTextView.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    favoritesTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    favoritesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    favoritesTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    favoritesTextView.setText(R.string.sync_now);
                } else {
                    favoritesTextView.setText(getString(R.string.favourites));
                }
            }
        } catch (Exception e) {
            // Any exception here, such as favoritesTextView being null when no toolbar view was
            // found, is printed and the toolbar keeps its current text.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Passing 0 for all four drawables removes any icons from the toolbar text.
            favoritesTextView.setText(R.string.favourites);
            favoritesTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Redraws every row from the adapter's current data each time this screen resumes.
        adapter.notifyDataSetChanged();

    }

}
