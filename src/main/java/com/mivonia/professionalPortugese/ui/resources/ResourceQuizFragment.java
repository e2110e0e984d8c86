/*
 * Shows a list of quiz items in an expandable list, grouped under their tags, and opens a quiz
 * question screen when one is tapped. onCreateView wires the views and the navigation arrows, then
 * fetches the items asynchronously through Retrofit. The results land in mediaList, and
 * setListView turns them into headers and child lists, again each time the top spinner changes. A
 * tapped quiz's bundle is kept in nextBundle so the forward arrow can reopen it. onAttach and
 * onResume put the quizzes title on the activity's toolbar, and onDetach restores a title chosen
 * from the saved previous title and values in StorageUtil.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceQuizFragment extends Fragment {

    /**
     * Items from the last successful response. It stays null until the call returns, and
     * setListView does nothing while it is null.
     */
    private List<MediaResponse> mediaList;

    private ExpandableListView mListView;
    private RelativeLayout progressLayout;
    private Spinner mTopSpinner;
    private TextView errtextview2;
    private LinearLayout mErrorPage;
    private ImageView ivBmNext;
    /**
     * Children for each header, keyed by the header's position in the sorted header list (0, 1, 2,
     * ...). It is rebuilt on every setListView call and read by the child-click handler with the
     * same group index the adapter shows.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    private StorageUtil mStore;
    /**
     * Toolbar text captured in onAttach before it is replaced with the quizzes title, so onDetach
     * can put it back.
     */
    private String resQuizParentTitle = "";
    private TextView resQuizTextView;
    private Button button1, button2;
    private List<String> spinnerValue = new ArrayList<>();
    /**
     * Tells the forward arrow what to reopen. "AboutHomeFragment" means the about screen; any
     * other value falls through to nextBundle.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last quiz opened from this list. While it is non-null, the forward arrow is
     * shown and reopens that quiz.
     */
    private Bundle nextBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.resource_quiz_list,
                container, false);

        mListView = rootView.findViewById(R.id.mIRqlListView);
        progressLayout = rootView.findViewById(R.id.pBarLayout);
        // The storage helper is kept for the child-click handler and onDetach, which read and
        // write the "Home" and "AboutClicked" values.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ivBmNext = rootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        ImageView aboutImageView = rootView.findViewById(R.id.mIvLcAbout);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        mTopSpinner = rootView.findViewById(R.id.tvTitle);
        // The toolbar title belongs to the activity, not to this fragment's layout, so it is
        // looked up through getActivity().
        resQuizTextView = getActivity().findViewById(R.id.toolbartext);
        errtextview2 = rootView.findViewById(R.id.errtextview2);
        mErrorPage = rootView.findViewById(R.id.mErrorPage);
        ProfessionalApplication manualApp = (ProfessionalApplication) getActivity().getApplication();
        // The field is cleared before refilling so the spinner never holds both labels twice if
        // the view is created again. setListView later matches the selected label against these
        // same two strings.
        spinnerValue.clear();
        spinnerValue.add(getString(R.string.by_section));
        spinnerValue.add(getString(R.string.by_name));
        createSpinner(mTopSpinner, spinnerValue);

        aboutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle carries the value nextFragment had before this click. Afterwards
                // nextFragment names the about screen and nextBundle is cleared, so the forward
                // arrow then reopens the about screen instead of a quiz.
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                nextBundle = null;
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // The about screen is added on top of this one, not put in its place, and pushed
                // on the back stack so the back arrow returns here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This branch is taken only after the about icon has been clicked, since that
                // handler is what sets this value.
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                            .addToBackStack("resourceImageDetail").commit();
                } else {
                    // With neither a pending about screen nor a remembered quiz, tapping forward
                    // does nothing.
                    if (nextBundle != null) {
                        QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
                        fragment.setArguments(nextBundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .addToBackStack("resourceQuizFragment")
                                .add(R.id.container_fragment, fragment, "QuizzesQuestionFragment")
                                .commit();
                    }
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves exactly like the system back button, popping whatever was
                // last added to the back stack.
                getActivity().onBackPressed();
            }
        });

        // The progress overlay is shown first and hidden on every outcome: success, failure, or no
        // network.
        progressLayout.setVisibility(View.VISIBLE);
        if (manualApp.isNetworkAvailable()) {
            RetrofitRestClient restClient = new RetrofitRestClient();
            Call<List<MediaResponse>> call = restClient.urlInfoRetrofit("https://api.publisher.example/")
                    .getResourceResponse("media-api/v1/media", "professional", "pt", "us", "quiz", "18000101T000000");
            // enqueue runs the request off the main thread and calls back on the main thread,
            // which lets the handlers touch views directly.
            call.enqueue(new Callback<List<MediaResponse>>() {
                @Override
                public void onResponse(Call<List<MediaResponse>> call, Response<List<MediaResponse>> response) {
                    // The list needs the screen still attached; an error status is a failure.
                    if (!isAdded()) return;
                    if (!response.isSuccessful()) {
                        // Passing a null Throwable reuses the failure path for HTTP error
                        // statuses. onFailure never reads the Throwable, so the null is harmless
                        // there.
                        onFailure(call, null);
                        return;
                    }
                    List<MediaResponse> list = response.body();
                    if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }

                    // Storing the list before setListView matters: setListView reads mediaList and
                    // skips all work while it is null.
                    mediaList = list;
                    setListView();
                }

                @Override
                public void onFailure(Call<List<MediaResponse>> call, Throwable e) {
                    if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    // On failure the retry-style button1 is hidden, and button2 only dismisses the
                    // error page, after popping one back stack entry if there is one.
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }

                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
            // With no network no request is made, so mediaList stays null and the list stays
            // empty. button1 opens the Wi-Fi settings, and button2 hides the error page and pops
            // one back stack entry if the stack is not empty.
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfessionalApplication.openWifiSettings(getActivity());
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.GONE);
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }

        // On a fresh instance nextBundle is still null. This shows the forward arrow only when the
        // field already holds a quiz from an earlier click on this same fragment object.
        if (nextBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        setOnClickListener();
        return rootView;
    }

    /**
     * Fills the spinner with the given labels using the platform's simple spinner layouts. Any
     * exception is only logged, which would leave the spinner without an adapter.
     */
    private void createSpinner(Spinner mSpinner, List<String> spinnerValue) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerValue);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    private void setOnClickListener() {
        // The platform also reports the initial selection once the spinner is laid out. If that
        // happens before the network reply, setListView returns early because mediaList is null,
        // and the list is built later by onResponse.
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (nextBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition indexes mChildList directly, which works because the adapter was
                // built with headers in the same sorted order used as the map keys.
                MediaResponse mdata = mChildList.get(groupPosition)
                        .get(childPosition);
                if (mediaList != null && mediaList.size() != 0) {
                    QuizzesQuestionFragment fragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    // These values are what onDetach later reads to pick the toolbar title.
                    // "HomePage" matches none of its named cases, so the title falls back to the
                    // saved parent title or the resources string.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    bundle.putSerializable("quiz_res", mdata);
                    bundle.putString("Clicked", "QuizClicked");
                    fragment.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceQuizFragment")
                            .add(R.id.container_fragment, fragment, "QuizzesQuestionFragment")
                            .commit();
                    // The bundle is remembered and nextFragment is reset, so the forward arrow now
                    // reopens this quiz rather than the about screen.
                    nextBundle = bundle;
                    nextFragment = "";
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The selected spinner label decides the grouping. The spinner always has its first label
        // selected once the adapter is set, so this is not null in the normal flow.
        String selectedItem = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            if (selectedItem.equals(getResources().getString(R.string.by_name))) {
                final List<String> listHeader = new ArrayList<>();
                mChildList = new HashMap<>();
                // Headers are the distinct tag values across all items. A tag like "Heart|Lung"
                // adds both "Heart" and "Lung" once each. Null or empty tags add no header.
                for (MediaResponse mdata : mediaList) {
                    if (mdata.getTag() != null && !mdata.getTag().isEmpty()) {
                        if (mdata.getTag().contains("|")) {
                            List<String> tagParts = Lists.newArrayList(Splitter.on("|").split(mdata.getTag()));
                            for (String s : tagParts) {
                                if (!listHeader.contains(s)) {
                                    listHeader.add(s);
                                }
                            }
                        } else {
                            if (!listHeader.contains(mdata.getTag())) {
                                listHeader.add(mdata.getTag());
                            }
                        }
                    }
                }
                if (listHeader.size() != 0) {
                    // The case-insensitive sort orders, for example, "beta", "Alpha" and "Gamma"
                    // as "Alpha", "beta", "Gamma". Indices 0, 1, 2 then become the mChildList
                    // keys.
                    Collections.sort(listHeader, String.CASE_INSENSITIVE_ORDER);
                    int i = 0;
                    for (String header : listHeader) {
                        List<MediaResponse> children = new ArrayList<>();
                        for (MediaResponse mdata : mediaList) {
                            // Each item's tag is split again on "|" and matched exactly against
                            // the header. An item tagged "Heart|Lung" therefore appears under both
                            // headers, and an item tagged "Heart" only under "Heart".
                            if (Splitter.on("|").splitToList(String.valueOf(mdata.getTag())).contains(header)) {
                                children.add(mdata);
                            }
                        }
                        mChildList.put(i, children);
                        i++;
                    }
                }
                // The adapter is set even when no headers were found, which clears any list shown
                // before. The last argument is the only difference from the section grouping
                // below.
                ResourceImageAdapter mAdapter = new ResourceImageAdapter(
                        getActivity(), listHeader, mChildList, false);
                mListView.setAdapter(mAdapter);
            } else if (selectedItem.equals(getString(R.string.by_section))) {
                final List<String> listHeader = new ArrayList<>();
                mChildList = new HashMap<>();
                if (mediaList != null) {
                    for (MediaResponse mdata : mediaList) {
                        if (mdata.getTag() != null && !mdata.getTag().isEmpty()) {
                            if (mdata.getTag().contains("|")) {
                                List<String> tagParts = Lists.newArrayList(Splitter.on("|").split(mdata.getTag()));
                                for (String s : tagParts) {
                                    if (!listHeader.contains(s)) {
                                        listHeader.add(s);
                                    }
                                }
                            } else {
                                if (!listHeader.contains(mdata.getTag()))
                                    listHeader.add(mdata.getTag());
                            }
                        }
                    }
                    if (listHeader.size() != 0) {
                        Collections.sort(listHeader, String.CASE_INSENSITIVE_ORDER);
                        int i = 0;
                        for (String header : listHeader) {
                            List<MediaResponse> children = new ArrayList<>();
                            for (MediaResponse sdata : mediaList) {
                                if (Splitter.on("|").splitToList(String.valueOf(sdata.getTag())).contains(header)) {
                                    children.add(sdata);
                                }
                            }
                            mChildList.put(i, children);
                            i++;
                        }
                    }
                    ResourceImageAdapter mAdapter = new ResourceImageAdapter(
                            getActivity(), listHeader, mChildList, true);
                    mListView.setAdapter(mAdapter);
                }
            }
        }
    }

    /**
     * The toolbar's current text is saved before being replaced, so onDetach can decide what to
     * restore. Failures, such as a missing toolbar view, are only logged and leave
     * resQuizParentTitle empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            resQuizTextView = activity.findViewById(R.id.toolbartext);
            resQuizParentTitle = resQuizTextView.getText().toString();
            resQuizTextView.setText(R.string.quizzes);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    /**
     * Chooses the toolbar title to show once this screen goes away. Any exception, for example
     * mStore still being null because no view was created, is printed and the title is left as it
     * is.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // When the about flag is set, the flag is cleared and the forward arrow shown. If the
            // screen was opened from the resources title, the quizzes title is kept; otherwise the
            // saved parent title comes back.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (resQuizParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    resQuizTextView.setText(getString(R.string.quizzes));
                } else {
                    resQuizTextView.setText(resQuizParentTitle);
                }
            } else {
                // Both branches map the stored "Home" value to the same titles,
                // case-insensitively. They differ only in the fallback: the saved parent title
                // when it is non-empty and not the about title, otherwise the resources title.
                if (!resQuizParentTitle.equalsIgnoreCase("")
                        && !resQuizParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resQuizTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resQuizTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        resQuizTextView.setText(R.string.news);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resQuizTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resQuizTextView.setText(R.string.clinical_calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resQuizTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resQuizTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resQuizTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resQuizTextView.setText(R.string.sync_now);
                    } else {
                        resQuizTextView.setText(resQuizParentTitle);
                    }
                } else {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        resQuizTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        resQuizTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        resQuizTextView.setText(R.string.news);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        resQuizTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        resQuizTextView.setText(R.string.clinical_calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        resQuizTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        resQuizTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        resQuizTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        resQuizTextView.setText(R.string.sync_now);
                    } else {
                        // Reached when the saved title was empty or the about title and "Home"
                        // matched none of the names. For example, after a quiz click stored
                        // "HomePage" with an empty saved title, the toolbar shows the resources
                        // title.
                        resQuizTextView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The quizzes title is set again on every resume, because a screen added on top, such as the
     * about page, can change the shared toolbar text. Any exception is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            resQuizTextView.setText(R.string.quizzes);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    private void sendScreenImageName() {

    }
}
