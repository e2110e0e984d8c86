/*
 * Searches local database content as the user types in the host activity's SearchView and lists
 * the matches in a RecyclerView, with a popup that narrows results to one category. onCreateView
 * binds the views, builds the filter popup and two FAQ links, and registers click and back-stack
 * listeners; onViewCreated installs the adapter and replays the stored query. Each query of three
 * or more characters is lowercased, saved under "queryText" in StorageUtil, and passed with the
 * current filter label to FilterAsyncTask. That task queries DbHelper off the main thread and then
 * updates the counter, the tick marks, the empty-state layouts and the adapter. The filter popup
 * reruns the stored query rather than reading the SearchView, so the two share state only through
 * that stored value.
 */
package com.mivonia.professionalPortugese.ui.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.db.DbData;
import com.mivonia.professionalPortugese.db.DbHelper;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.RecyclerTouchListener;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the query listener of the activity's SearchView in onViewCreated; text changes
 * drive every search, while submits are ignored.
 */
public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {


    /**
     * Current category label passed to FilterAsyncTask, where "All" selects the unfiltered query;
     * each other value must match a case label in onPostExecute's switches, or the counter text is
     * left unchanged.
     */
    private String filterStr = "";
    private FragmentManager.OnBackStackChangedListener mBackStackListener; // added with the view, removed with it

    /**
     * Created in onCreateView; if construction throws, the exception is only logged and the field
     * stays null.
     */
    private DbHelper dbHelper;
    /**
     * Replaced with a fresh SearchAdapter on each accepted query; onPostExecute hands it results
     * through animateTo.
     */
    private SearchAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mLLFullScreen;
    private RelativeLayout mLLResults;
    private LinearLayout mLLFilter;
    private TextView mTvReturnToTop;
    private LinearLayout mLLResultNotFound;
    private LinearLayout mLLInitial;
    /**
     * Created empty for each new view and given to every new adapter as its starting data.
     */
    private List<DbData> searchedList;
    /**
     * Rows of the filter popup; the handlers keep the tick drawable on exactly one row, the active
     * filter.
     */
    private TextView tvAll;
    private TextView tvMedical;
    private TextView tvCalculators;
    private TextView tvTables;
    private TextView tvVideos;
    private TextView mTvNoofResults;
    /**
     * Built once per view in setPopUp and anchored below mLLFilter when the filter bar is tapped.
     */
    private PopupWindow popWindow;

    private TextView tvImages;
    private TextView tvFigures;
    private TextView tv3dmodel;
    /**
     * Holds the last accepted query under "queryText" and the last tapped result under
     * "searchPosStr" and "searchPos", read back when the view is recreated and after each search.
     */
    private StorageUtil mStore;
    /**
     * Both FAQ views get identical clickable text from faqOperation and faqOperation1.
     */
    TextView mTvFaqLink;
    TextView mTvFaqLink1;


    /**
     * Returns a new instance of this fragment.
     */
    public static SearchFragment newInstance() {
        // No arguments are set; the search state comes from StorageUtil instead.
        return new SearchFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // A failure creating either helper is logged and the view is still built, leaving that
        // field null for later calls.
        try {
            dbHelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        }
        catch(Exception e){
            Log.w("EXCEPTION", e);
        }
        // Each new view starts on the unfiltered category; setPopUp ticks the All row to match.
        filterStr = "All";

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLLFullScreen = rootView.findViewById(R.id.mLLFullScreen);
        mTvNoofResults = rootView.findViewById(R.id.mTvNoofResults);
        mLLFilter = rootView.findViewById(R.id.mLLFilter);
        mTvReturnToTop = rootView.findViewById(R.id.mTvReturnToTop);
        mLLInitial = rootView.findViewById(R.id.mLLInitial);
        mLLResultNotFound = rootView.findViewById(R.id.mLLResultNotFound);
        mLLResults = rootView.findViewById(R.id.mllResults);
        mTvFaqLink = rootView.findViewById(R.id.tvfaq);
        mTvFaqLink1 = rootView.findViewById(R.id.tvfaq1);


        searchedList = new ArrayList<>();

        // faqOperation and faqOperation1 write into mTvFaqLink and mTvFaqLink1, so they must run
        // after those lookups above.
        setPopUp();
        faqOperation();
        faqOperation1();

        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's visibility is managed by the scroll listener added in
                // onViewCreated.
                mRecyclerView.smoothScrollToPosition(0);

            }
        });

        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard through the application helper, then opens the category
                // popup anchored below the filter bar.
                ProfessionalApplication.hideInputWindow(getActivity(), mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });


        // The instance is kept in mBackStackListener so onDestroyView can remove this same
        // listener from the activity's framework FragmentManager.
        getActivity().getFragmentManager().addOnBackStackChangedListener(mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The options menu is rebuilt when the back stack empties or its top entry is
                // named "SearchFragment"; other top entries leave it alone. getFragmentManager()
                // returns null once the fragment is detached, which the first check skips, and an
                // entry without a name makes getName().equals throw, which the catch logs.
                try {
                    if (getFragmentManager() != null) {
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            if (getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName().equals("SearchFragment")) {
                                getActivity().invalidateOptionsMenu();
                            }
                        } else {
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                }
                catch(Exception e){
                    Log.w("EXCEPTION", e);
                }
            }
        });



        // A tap on a result records its adapter position under "searchPos" and sets
        // "searchPosStr", which onPostExecute reads to scroll back to that row after the next
        // search completes.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                mStore.setString("searchPosStr","searchPosStr");
                mStore.setInt("searchPos",position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView adds a new listener, so removing this one here keeps them from
        // accumulating across view recreations.
        getActivity().getFragmentManager().removeOnBackStackChangedListener(mBackStackListener);
    }

    //Faq link into spannable
    private void faqOperation1() {
        // The spans cover indices 0 to 22, the whole of this 22-character string including its
        // leading space; changing the text means changing all three end indices.
        SpannableString span=new SpannableString(" Perguntas frequentes.");
        // The click opens HomeActivity with the extra "SearchActivity" set to "faq";
        // updateDrawState keeps the link color from super but turns its underline off, and the
        // UnderlineSpan below draws the underline instead.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {


                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("SearchActivity","faq");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0,22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), 0,22, 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0,22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink1.setText(span);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the color otherwise drawn behind the pressed link.
        mTvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink1.setHighlightColor(Color.TRANSPARENT);
    }

    //Faq link into spannable
    private void faqOperation() {
        // Same text, spans and click target as faqOperation1, applied to mTvFaqLink instead.
        SpannableString span=new SpannableString(" Perguntas frequentes.");
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("SearchActivity","faq");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0,22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), 0,22, 0);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0,22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink.setText(span);
        mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setHighlightColor(Color.TRANSPARENT);
    }

    //show the different options
    @SuppressLint("InflateParams")
    private void setPopUp() {
        try {
            // Inflated with a null parent because the layout becomes the content of a PopupWindow
            // rather than part of the view tree.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = null;
            if (inflater != null) {
                layout = inflater.inflate(R.layout.search_filter_row, null, false);
            }
            // Focusable and touchable outside, with a background drawable set, so a touch outside
            // the popup dismisses it. If the inflater was unavailable, layout is null here, the
            // tvAll call below throws, and the catch logs it, leaving the rows without listeners.
            popWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            if (layout != null) {
                tvAll = layout.findViewById(R.id.tvSfrAll);
                tvMedical = layout.findViewById(R.id.tvSfrMedicalTopics);
                tvCalculators = layout.findViewById(R.id.tvSfrCalculators);
                tvTables = layout.findViewById(R.id.tvSfrTables);
                tvVideos = layout.findViewById(R.id.tvSfrVideos);
                tvImages = layout.findViewById(R.id.tvImages);
                tvFigures = layout.findViewById(R.id.tvFigures);
                tv3dmodel = layout.findViewById(R.id.tv3dmodel);
            }

            // All starts ticked to match the filterStr value set in onCreateView.
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            // Each row handler does the same steps: set filterStr, rerun the stored query with
            // that label, move the tick to its own row while clearing the other seven, and dismiss
            // the popup. A new category needs a row here, matching cases in both switches of
            // onPostExecute, and a clear call in every handler.
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filterStr = "All";

                    // The query comes from the store, so it is the last text accepted by
                    // onQueryTextChange, already lowercased.
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This label must match the "Medical Topics" cases in onPostExecute for the
                    // counter to name the section.
                    filterStr = "Medical Topics";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    popWindow.dismiss();
                }
            });

            tvCalculators.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is the singular "Clinical Calculator" here and in both switches,
                    // while the counter shows the clinical_calculators string resource.
                    filterStr = "Clinical Calculator";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Tables";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Videos";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Images";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tvFigures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterStr = "Figures";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            tv3dmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    filterStr = "3D Models";

                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();

                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    popWindow.dismiss();
                }
            });
        }

        catch(Exception e){
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try {
            // The layout manager is final so the scroll listener below can read the item count and
            // first visible position from it.
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The cast requires the host activity to be a SearchActivity; with any other host it
            // throws, and the catch logs it, leaving the list without an adapter or scroll
            // listener.
            mAdapter = new SearchAdapter(getActivity(), searchedList,(SearchActivity) getActivity());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = mRecyclerView.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    // The button is managed only once the list holds more than ten items; with ten
                    // or fewer its visibility is left as it was. Example: 25 items, 6 child views
                    // on screen and first visible position 3 shows it, while scrolling back so
                    // that position 0 is first hides it.
                    if (totalItemCount > 10) {
                        if ((visibleItemCount > 4) && (pastVisibleItem > 0)) {
                            mTvReturnToTop.setVisibility(View.VISIBLE);
                        } else {
                            mTvReturnToTop.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
        catch(Exception e){
            Log.w("EXCEPTION", e);
        }
        // The SearchView lives in the activity layout, not this fragment's view, and
        // onActionViewExpanded opens it as if the user had tapped it.
        SearchView searchView= getActivity().findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(this);
        searchView.onActionViewExpanded();
        // Setting the text fires onQueryTextChange only when it differs, so the query is cleared
        // first and a stored query of three or more characters is searched again when the view is
        // recreated. The listener is attached above so that it receives this change.
        searchView.setQuery("", false);
        searchView.setQuery(mStore.getString("queryText"), false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; searches run only
        // from onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        try {
            Activity activity = getActivity();
            if (activity != null) {
                // The alphabet button is shown only while the query is empty.
                View view = activity.findViewById(R.id.alphabet_button);

                boolean empty = TextUtils.isEmpty(query);
                view.setVisibility(empty ? View.VISIBLE : View.GONE);
            }

            // Queries of one or two characters are treated like an empty one: results are hidden
            // and the initial layout is shown. Example: "ab" resets the screen, while "abc" starts
            // a search.
            if (!query.equals("") && query.length() > 2) {
                // A newly accepted query resets the filter to All, and onPostExecute moves the
                // tick back to that row.
                filterStr = "All";

                // Lowercasing with this fixed locale gives the same stored text whatever the
                // device's default locale is.
                Locale locale = new Locale("pr", "PR");
                query = query.toLowerCase(locale);
                // Stored so the filter popup and onViewCreated rerun this same text.
                mStore.setString("queryText", query);

                mLLResults.setVisibility(View.VISIBLE);

                // The new adapter starts from the empty searchedList, so the previous results
                // disappear until this task delivers new ones.
                mAdapter = new SearchAdapter(getActivity(), searchedList,(SearchActivity) getActivity());
                mRecyclerView.setAdapter(mAdapter);
                // Earlier tasks are not cancelled, but execute() runs tasks one at a time in
                // submission order, so the latest query's results are applied last.
                new FilterAsyncTask(query, filterStr).execute();

            } else {
                // Also reached when the text is cleared, so the counter and results hide and the
                // initial layout returns.
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
            Log.w("EXCEPTION", e);
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public class FilterAsyncTask extends AsyncTask<String, Void, List<DbData>> {

        String query;
        String type;
        FilterAsyncTask(String query, String type) {
            this.query = query;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DbData> doInBackground(String... params) {
            // escape single quotes for the SQL query
            if(query.contains("'")){
                // Example: d'agua becomes d''agua, so a quote in the text cannot end the SQL
                // string literal early.
                query = query.replace("'","''");
            }
            // The list stays empty when the checks below reject the input, and onPostExecute
            // treats that as no results.
            List<DbData> results = new ArrayList<>();

            if (this.type.equals("All")) {
                // All needs text beyond whitespace: "   " of three spaces passes the length check
                // in onQueryTextChange but returns no rows here.
                if (!query.equals("") && !query.trim().isEmpty()) {
                    results = dbHelper.getSearchedData(query);
                }
            } else {
                // Filtered searches check only for empty text and an empty category before
                // querying the database.
                if (!query.equals("") && !this.type.equals("")) {
                    results = dbHelper.getSearchedDataWithFilter(query, this.type);
                }
            }
            return results;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(List<DbData> searchResults) {
            // Three outcomes follow: results found; none under a specific category, which updates
            // the counter to zero; and none under All, which shows the not-found layout.
            if (searchResults != null && searchResults.size() != 0) {
                mTvNoofResults.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);

                if (type.equals("All")) {
                    // isAdded guards getResources, which needs the fragment attached; a task
                    // finishing after the fragment has left its activity skips the text and ticks
                    // but still updates the layouts and adapter below.
                    if(isAdded()){
                        // Counter text is the count followed by two string resources; for example,
                        // 12 matches under All gives 12, then results_in, then all_sections.
                        mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.all_sections));
                        // A newly accepted query reaches here as All, so the ticks are reset as
                        // well as in the popup handler.
                        tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                        tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvCalculators.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                } else {
                    // A label with no case here leaves the counter text as it was.
                    switch (type) {
                        case "Medical Topics":
                            if (isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.medical_topics));
                            }
                            break;
                        case "Clinical Calculator":
                            if (isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.clinical_calculators));
                            }
                            break;
                        case "Tables":
                            if(isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.tables));
                            }
                            break;
                        case "Videos":
                            if(isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.videos));
                            }
                            break;
                        case "Images":
                            if(isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.images));
                            }
                            break;
                        case "Figures" :
                            if(isAdded()) {
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.figures));
                            }
                            break;
                        case "3D Models":
                            if(isAdded()){
                                mTvNoofResults.setText(searchResults.size() + getResources().getString(R.string.results_in) + getResources().getString(R.string.Res3DModel));
                            }
                            break;
                    }
                }
                mLLFullScreen.setVisibility(View.GONE);
                // The new list reaches the adapter through animateTo before any scroll, so the
                // scroll targets the updated rows.
                mAdapter.notifyDataSetChanged();
                mAdapter.animateTo(searchResults);
                // When the store returns a value for "searchPosStr", a stored position other than
                // 0 is scrolled to and 0 leaves the scroll as it is; with no value the list goes
                // to the top. Example: after a tap stored searchPos 7, the next completed search
                // scrolls to row 7.
                if(mStore.getString("searchPosStr")!=null){
                    if(mStore.getInt("searchPos")!=0){
                        mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
                    }
                }
                else{
                    mRecyclerView.scrollToPosition(0);
                }
            }
            else if (!type.equals("All") && searchResults.size() == 0) {
                // Zero matches under a category still pass the empty list to the adapter so the
                // previous rows go away, and the counter text is rewritten to read zero for that
                // section.
                mAdapter.notifyDataSetChanged();
                mAdapter.animateTo(searchResults);
                // As above, the counter text needs the fragment attached to its activity.
                if (isAdded()) switch (type) {
                    case "Medical Topics":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.medical_topics));
                        break;
                    case "Clinical Calculator":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.clinical_calculators));
                        break;
                    case "Tables":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.tables));
                        break;
                    case "Videos":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.videos));
                        break;
                    case "3D Models":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.Res3DModel));
                        break;
                    case "Images":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.images));
                        break;
                    case "Figures":
                        mTvNoofResults.setText(searchResults.size() + getString(R.string.results_in) + getString(R.string.figures));
                        break;
                }
                // INVISIBLE hides the full-screen frame while keeping its space in the layout.
                mLLFullScreen.setVisibility(View.INVISIBLE);

            } else {
                // No matches under All: the counter and results frame are hidden and the
                // full-screen frame shows the not-found layout instead of the initial one.
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);
                mLLResultNotFound.setVisibility(View.VISIBLE);
            }
        }
    }
}
