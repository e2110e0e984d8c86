/*
 * Merges the saved favourites of each prefix the subclass gives into three parallel lists and
 * shows names with their categories. A tap builds the item's arguments through itemBundle, keeps
 * them per subclass in the static map and opens them through openBundle. openBundle either hands
 * the arguments to FavoritesFragment's next arrow or adds the audio screen itself.
 * RecyclerListAdapter reuses both static methods for shortcuts, and the plus icon copies a row
 * into its four lists. onAttach saves the toolbar title, onResume replaces it and onDetach
 * restores it.
 */
package com.mivonia.professionalPortugese.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.favorites.adapter.RecyclerListAdapter;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of saved favourites: the three lists <prefix>CategoryName_fav, <prefix>TopicName_fav and
 * <prefix>TopicUrl_fav, aligned by index, of each prefix the subclass names. A row opens its item
 * over the favourites screen and is kept as this list's bundle, which the next arrow opens again;
 * the plus icon of a row adds it to the shortcuts.
 */
public abstract class FavListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The item last opened from each list, by list class, until setBundle(null) of that class.
     */
    private static final Map<Class<?>, Bundle> sBundles = new HashMap<>();

    /**
     * String id of the toolbar title shown while this list is in front.
     */
    private final int mTitle;
    /**
     * Storage key prefixes, merged in this order.
     */
    private final String[] mPrefixes;
    protected StorageUtil mStore;
    /**
     * Parallel lists: index i of each describes row i of the list view.
     */
    protected List<String> mCategories, mNames, mUrls;
    /**
     * The prefix each row came from; it becomes the shortcut's chapter.
     */
    private List<String> mItemPrefixes;
    private ImageView mIvBmbNext, mIvBmbPrevious;
    private TextView mToolbarText;
    /**
     * Stays empty unless onAttach finds the toolbar, in which case it holds the title to restore.
     */
    private String mParentTitle = "";

    protected FavListFragment(int title, String... prefixes) {
        mTitle = title;
        mPrefixes = prefixes;
    }

    /**
     * A null bundle is stored as well, and the next arrow is then hidden on the next view.
     */
    protected static void keepBundle(Class<?> list, Bundle bundle) {
        sBundles.put(list, bundle);
    }

    /**
     * A subclass that returns false hides the plus icon on every row.
     */
    protected boolean isShortcutEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fav_list_fragment, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // All lists are rebuilt from storage on every view creation, so favourites saved elsewhere
        // appear on return.
        mItemPrefixes = new ArrayList<>();
        mCategories = new ArrayList<>();
        mNames = new ArrayList<>();
        mUrls = new ArrayList<>();
        for (String prefix : mPrefixes) {
            List<String> names = mStore.getListString(prefix + "TopicName_fav");
            // One prefix is added per name, so mItemPrefixes lines up with mNames; e.g. two
            // medical names then one news name give medical, medical, news.
            mItemPrefixes.addAll(Collections.nCopies(names.size(), prefix));
            // Categories and URLs come from their own keys, so rows line up only while each
            // prefix's three stored lists have equal lengths.
            mCategories.addAll(mStore.getListString(prefix + "CategoryName_fav"));
            mNames.addAll(names);
            mUrls.addAll(mStore.getListString(prefix + "TopicUrl_fav"));
        }

        ListView list = view.findViewById(R.id.lvFavList);
        // The empty view shows when no prefix has any favourites.
        list.setEmptyView(view.findViewById(R.id.tvFavEmpty));
        // The base adapter puts the name into tvFavRowName; getView adds the category and the
        // shortcut icon.
        list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.fav_list_row, R.id.tvFavRowName, mNames) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tvFavRowCategory)).setText(mCategories.get(position));
                final ImageView shortcut = row.findViewById(R.id.ivFavRowShortcut);
                // Visibility and icon are set on every bind, because rows are recycled across
                // positions.
                shortcut.setVisibility(isShortcutEnabled() ? View.VISIBLE : View.GONE);
                showShortcutState(shortcut, position);
                shortcut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // addShortcut ignores a name already present, so a repeated tap only
                        // redraws the icon.
                        addShortcut(position);
                        showShortcutState(shortcut, position);
                    }
                });
                return row;
            }
        });
        list.setOnItemClickListener(this);

        mIvBmbNext = view.findViewById(R.id.mIvBmbNext);
        mIvBmbPrevious = view.findViewById(R.id.mIvBmbPrevious);
        // The arrow shows only when this subclass has a kept bundle, i.e. a row was opened earlier
        // in this process and not cleared.
        mIvBmbNext.setVisibility(sBundles.get(getClass()) != null ? View.VISIBLE : View.GONE);
        mIvBmbNext.setOnClickListener(this);
        mIvBmbPrevious.setOnClickListener(this);
        // The favourites screen's next arrow reopens the category list last opened, by its tag.
        FavoritesFragment.setNextFragment(getTag());
        return view;
    }

    private void showShortcutState(ImageView shortcut, int position) {
        // Membership is tested by name alone, so two favourites with the same name show the same
        // state.
        boolean added = mStore.getListString(RecyclerListAdapter.KEYS[0]).contains(mNames.get(position));
        shortcut.setImageResource(added ? R.drawable.tick : R.drawable.menu_plus);
    }

    /**
     * Appends the row to the four shortcut lists: name, url, its category as section and its
     * favourite prefix as chapter. A row already there is left alone.
     */
    private void addShortcut(int position) {
        // Checking before any write keeps all four shortcut lists the same length.
        if (mStore.getListString(RecyclerListAdapter.KEYS[0]).contains(mNames.get(position))) {
            return;
        }
        String[] values = {mNames.get(position), mUrls.get(position), mCategories.get(position), mItemPrefixes.get(position)};
        // KEYS order is name, url, section, chapter, so values must keep that order.
        for (int i = 0; i < values.length; i++) {
            List<String> shortcuts = mStore.getListString(RecyclerListAdapter.KEYS[i]);
            shortcuts.add(values[i]);
            // Each list is read, appended and written back under its own key.
            mStore.putListString(RecyclerListAdapter.KEYS[i], shortcuts);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = itemBundle(getActivity(), mCategories.get(position), mNames.get(position), mUrls.get(position));
        // The bundle is kept before opening, so this list's next arrow can replay it now and after
        // a return.
        keepBundle(getClass(), bundle);
        mIvBmbNext.setVisibility(View.VISIBLE);
        // The favourites screen is found by its tag; openBundle uses it to add or forward the
        // item.
        openBundle((FavoritesFragment) getFragmentManager().findFragmentByTag("FavoriteFragment"), bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvBmbNext) {
            // Replays the item last opened from this list.
            openBundle((FavoritesFragment) getFragmentManager().findFragmentByTag("FavoriteFragment"), sBundles.get(getClass()));
        } else if (v == mIvBmbPrevious) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The arguments of a favourite's detail screen, with "fragmentName" as the favourites
     * screen's next arrow names that screen; audio, which that arrow does not name, has none.
     */
    public static Bundle itemBundle(Context context, String category, String name, String url) {
        Bundle bundle;
        // Categories are matched against the current strings, except LabTests and 3D Models, which
        // are compared as literals.
        boolean images = category.equals(context.getString(R.string.images));
        boolean abbreviations = category.equals(context.getString(R.string.abbreviations));
        if (images || category.equals(context.getString(R.string.figures))) {
            // Images and figures share their keys and differ only in the fragment name and the
            // Clicked value.
            bundle = bundle(images ? "Images" : "Figures", "figure_name", name, "mediaResponse", url);
            bundle.putString("Clicked", images ? "ImagesClicked" : "FiguresClicked");
            bundle.putString("type", category);
        } else if (category.equals(context.getString(R.string.videos))) {
            bundle = bundle("Videos", "videoResponse", name, "path", url);
            bundle.putString("mVideoURL", url);
        } else if (category.equals(context.getString(R.string.tables))) {
            bundle = bundle("Tables", "mediaResponse", name, "topicId", url);
            bundle.putString("url", url);
        } else if (category.equals(context.getString(R.string.clinical_calculators))) {
            // Calculators and lab tests both use the calculator page keys, differing only in
            // fragment name.
            bundle = bundle("Clinical Calculators", "TopicName", name, "calculatorUrl", url);
        } else if (category.equals("LabTests")) {
            bundle = bundle("LabTests", "TopicName", name, "calculatorUrl", url);
        } else if (category.equals(context.getString(R.string.labvalues))) {
            bundle = bundle("Normal Lab Values", "lab_name", name, "labValuesResponse", url);
        } else if (category.equals("3D Models")) {
            bundle = bundle("3D Models", "3DModel_name", name, "3DModelResponse", url);
        } else if (category.equals(context.getString(R.string.quizzes))) {
            bundle = bundle("Quizzes", "quiz_name", name, "quiz_res", url);
        } else if (category.equals(context.getString(R.string.news_commentary))) {
            bundle = bundle("News & Commentary", "mediaName", name, "mediaResponse", url);
        } else if (abbreviations || category.equals(context.getString(R.string.conversion))) {
            bundle = bundle(abbreviations ? "Abbreviations" : "Conversion Tables", "parent", name, "commonUrl", url);
            // The share icon is enabled only for conversion tables.
            bundle.putBoolean("isshareIconEnable", !abbreviations);
        } else if (category.contains(context.getString(R.string.audio))) {
            // The null fragment name is the mark openBundle uses to open the audio screen itself.
            bundle = bundle(null, "audioName", name, "audioPath", url);
            bundle.putString("description", category.substring(category.indexOf("/") + 1));
        } else {
            // The topic page is found by its name.
            bundle = bundle("Medical Topics", "topicName", name, "topicId", null);
        }
        return bundle;
    }

    private static Bundle bundle(String fragmentName, String nameKey, String name, String urlKey, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", fragmentName);
        bundle.putString(nameKey, name);
        bundle.putString(urlKey, url);
        return bundle;
    }

    /**
     * Opens the item of a bundle over the favourites screen through its next arrow, which gets
     * the bundle to replay; audio opens here.
     */
    public static void openBundle(FavoritesFragment favorites, Bundle bundle) {
        // A null fragment name marks audio, as itemBundle builds it.
        if (bundle.getString("fragmentName") == null) {
            ResourceAudioDetailFragment audioDetail = new ResourceAudioDetailFragment();
            audioDetail.setArguments(bundle);
            // The screen is added over the container and put on the back stack, so back returns to
            // the favourites screen.
            favorites.getFragmentManager().beginTransaction().add(R.id.container_fragment, audioDetail).addToBackStack("favorites").commit();
        } else {
            // The bundle is set before the click, because performClick runs the arrow's handler at
            // once and that handler replays it.
            FavoritesFragment.setNextBundle(bundle);
            favorites.ivBmNext.performClick();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar belongs to the activity; if it is absent the field stays null and every
        // title step is skipped.
        mToolbarText = activity.findViewById(R.id.toolbartext);
        if (mToolbarText != null) {
            // The title read at attach time is the one onDetach puts back.
            mParentTitle = mToolbarText.getText().toString();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToolbarText != null) {
            // The title is set in onResume, so it returns after a screen above this list is
            // popped.
            mToolbarText.setText(mTitle);
            // home's logo goes, as on the favourites screen
            mToolbarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mToolbarText != null) {
            mToolbarText.setText(mParentTitle);
        }
    }
}
