/*
 * Shows media items read from a JSON file on device storage, grouped into expandable sections by
 * their tag, and opens a detail screen for a tapped item. onCreateView builds the sort spinner,
 * parses the file into mResImgMediaList and calls setListView. setListView rebuilds the group
 * titles and mChildList, a map from group index to items, each time the spinner changes. A child
 * tap writes header values to StorageUtil, opens the screen from newDetail and keeps its bundle so
 * the forward arrow can reopen it. onAttach saves the toolbar title and onDetach restores one from
 * that title and the store values; getJsonName, getTitleRes and newDetail pick the file, title and
 * detail screen.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceImageFragment extends Fragment implements View.OnClickListener {

    private TextView mResImgTxt;
    private Spinner mResImgTopSpinner;
    private ExpandableListView mResImgListView;
    /**
     * Items of each group, keyed by the group's position in the title list passed to the adapter,
     * counting from 0; rebuilt by setListView and read by the child click listener with the same
     * positions.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Every item parsed from the JSON file; it stays null if reading or parsing fails, and
     * setListView then sets no adapter at all.
     */
    private List<MediaResponse> mResImgMediaList;
    private StorageUtil mStore;
    private ImageView mResImgIvBmNext;
    ImageView mResImgIvBmPrevious, mResImgIvLcAbout;
    /**
     * Becomes "AboutHomeFragment" after the about icon is tapped; the forward arrow only looks at
     * it when no detail bundle is kept.
     */
    private String mResImgNxtFrag = "";
    /**
     * setListView compares the selected label with these strings, and the by-section label is
     * added first, so it sits at position 0, the spinner's default choice.
     */
    private List<String> mResImgSpinnerVal = new ArrayList<String>();
    /**
     * Toolbar title at attach time, which onDetach uses to choose the title to put back.
     */
    private String mResImgParentTitle = "";
    /**
     * Bundle of the last opened detail, reused by the forward arrow; the about icon clears it.
     */
    private Bundle mResImgNxtFragBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView;
        rootView = inflater.inflate(R.layout.resource_image_list, container, false);
        mResImgListView = rootView.findViewById(R.id.mIrlListView);
        mResImgTopSpinner = rootView.findViewById(R.id.tvTitle);
        mResImgIvBmNext = rootView.findViewById(R.id.mIvBmbNext);
        mResImgIvBmPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        mResImgIvLcAbout = rootView.findViewById(R.id.mIvLcAbout);

        // The field outlives the view, so without clearing it a second onCreateView would add both
        // labels again.
        mResImgSpinnerVal.clear();
        mResImgSpinnerVal.add(getString(R.string.by_section));
        mResImgSpinnerVal.add(getString(R.string.by_name));
        createSpinner(mResImgTopSpinner, mResImgSpinnerVal);

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        try {
            // The title view belongs to the activity's toolbar, not to this layout, so it is
            // looked up on the activity.
            mResImgTxt = getActivity().findViewById(R.id.toolbartext);
            mResImgTxt.setText(getTitleRes());

            // Without this directory there is no content to list, so the fragment asks to be
            // popped off the back stack.
            File mDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");

            if (!mDir.exists()) {
                getFragmentManager().popBackStack();
            }

            File mJsonDir = new File(mDir.getAbsolutePath(), "Json");
            File mJsonFile = new File(mJsonDir.getAbsolutePath(), getJsonName());
            String mResJsonString = HomeActivity.readFile(mJsonFile.getAbsolutePath());

            Gson gson = new Gson();
            // The TypeToken keeps the list's element type for Gson; a plain List class would give
            // generic maps instead of MediaResponse objects.
            mResImgMediaList = gson.fromJson(mResJsonString, new TypeToken<List<MediaResponse>>() {
            }.getType());

            // Any failure in the steps above is only logged, leaving the list without an adapter.
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // Listeners are set outside the try, so the three icons still respond when loading failed.
        mResImgIvLcAbout.setOnClickListener(this);
        mResImgIvBmNext.setOnClickListener(this);
        mResImgIvBmPrevious.setOnClickListener(this);

        /*Listeners on ExpandableListView*/
        setOnClickListener();
        return rootView;
    }

    /*Listeners on ExpandableListView*/
    private void setOnClickListener()
    {
        mResImgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, int childPosition, long id) {

                // groupPosition is the same key setListView gave the group in mChildList, and
                // childPosition indexes that group's list.
                MediaResponse childContent = mChildList.get(groupPosition).get(childPosition);
                if (mResImgMediaList != null && mResImgMediaList.size() != 0) {
                    Bundle mBundle = new Bundle();
                    // "Home" is also read in onDetach; "HomePage" matches none of the names
                    // checked there, so onDetach falls to its last else branches.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    mStore.setString("HeaderName",childContent.getTitle());
                    mBundle.putSerializable("mediaResponse", childContent);
                    Fragment mResImgDetailFragment = newDetail(mBundle, childContent);
                    mResImgDetailFragment.setArguments(mBundle);

                    //Assign for forward icon
                    mResImgNxtFragBundle = mBundle;
                    // The detail is added over this fragment rather than replacing it, so this
                    // view stays under it and Back returns here.
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, mResImgDetailFragment).addToBackStack("imageResFragment").commit();
                    mResImgIvBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the click unconsumed, so the list's own child click
                // handling still runs.
                return false;
            }
        });

        /*Spinner Click will refresh the list*/
        mResImgTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each label change rebuilds the groups and adapter from the list already parsed;
                // the file is not read again.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*Create Spinner*/
    private void createSpinner(Spinner mSpinner, List<String> mList) {
        try {
            ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mList);
            mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(mArrayAdapter);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /*Creates ExpandableListView with the spinner values*/
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The selected item is null when the spinner has no entries, so this relies on
        // createSpinner having set the two labels first.
        String mSpinnerValue = mResImgTopSpinner.getSelectedItem().toString();

        if (mResImgMediaList != null) {
            // By name, each distinct whole tag is one group, even a tag holding several names
            // separated by "|". For example, tags "b", "A", "b" give groups ["A", "b"] and {0: [A
            // item], 1: [both b items]}. An item without a tag is in no group, as by section.
            if (mSpinnerValue.equals(getString(R.string.by_name))) {
                List<String> groupList = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();

                for (MediaResponse childPojo : mResImgMediaList) {
                    String tag = childPojo.getTag();

                    if (tag != null && !groupList.contains(tag)) {
                        groupList.add(tag); //Parent List values
                    }
                }

                if (groupList.size() != 0) {
                    // Keys are then given in this sorted order, 0, 1, 2 and so on, matching the
                    // group positions the adapter shows.
                    Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                    int key = 0;
                    for (String groupTitle : groupList) {
                        List<MediaResponse> childPojoList = new ArrayList<MediaResponse>();

                        for (MediaResponse childPojo : mResImgMediaList) {
                            String itemTag = childPojo.getTag();
                            if (groupTitle.equals(itemTag)) {
                                childPojoList.add(childPojo);
                            }
                        }
                        mChildList.put(key, childPojoList);
                        key++;
                    }
                }

                ResourceImageAdapter customListAdapter = new ResourceImageAdapter(getActivity(), groupList, mChildList, false);
                mResImgListView.setAdapter(customListAdapter);
            } else if (mSpinnerValue.equals(getString(R.string.by_section))) {
                List<String> groupList = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();

                if (mResImgMediaList != null) {
                    for (MediaResponse mediaResponse : mResImgMediaList) {
                        if(mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                            if (mediaResponse.getTag().contains("|")) {
                                List<String> tagsList = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getTag()));
                                for (String str : tagsList) {
                                    if (!groupList.contains(str)) {
                                        groupList.add(str); //Parent List values for SectionS
                                    }
                                }
                            } else {
                                if (!groupList.contains(mediaResponse.getTag())) {
                                    groupList.add(mediaResponse.getTag()); //Parent List values
                                }
                            }
                        }
                    }
                }

                if (groupList.size() != 0) {
                    Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                    int key = 0;
                    for (String groupTitle : groupList) {
                        List<MediaResponse> childPojoList = new ArrayList<MediaResponse>();

                        for (MediaResponse childPojo : mResImgMediaList) {
                            String itemTag = childPojo.getTag();
                            // String.valueOf keeps a null tag from being split as null; an item
                            // matches when any "|" piece equals the title, so tag "A|B" matches
                            // groups "A" and "B" but not "A|B".
                            if (Splitter.on("|").splitToList(String.valueOf(itemTag)).contains(groupTitle)) {
                                childPojoList.add(childPojo);
                            }
                        }
                        // Keys follow the case-insensitive sorted order of the section titles, the
                        // same order the adapter receives them in.
                        mChildList.put(key, childPojoList);
                        key++;
                    }
                }

                ResourceImageAdapter customListAdapter = new ResourceImageAdapter(getActivity(), groupList, mChildList, true);
                mResImgListView.setAdapter(customListAdapter);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Runs before onCreateView, so the title saved here is the one shown before this
            // screen sets its own.
            mResImgTxt = activity.findViewById(R.id.toolbartext);
            mResImgParentTitle = mResImgTxt.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // After the about screen was opened, the flag is reset and the title becomes this
            // screen's own when the saved title was the resources title, or the saved title
            // otherwise.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);

                if (mResImgParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    mResImgTxt.setText(getString(getTitleRes()));
                } else {
                    mResImgTxt.setText(mResImgParentTitle);
                }
            } else if (mResImgParentTitle.equalsIgnoreCase("") || mResImgParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResImgTxt.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResImgTxt.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResImgTxt.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResImgTxt.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResImgTxt.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResImgTxt.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResImgTxt.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResImgTxt.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResImgTxt.setText(R.string.sync_now);
                } else {
                    mResImgTxt.setText(getString(R.string.resources));
                }
            } else {
                // Same mapping as above, but an unmatched value puts back the title saved in
                // onAttach.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResImgTxt.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResImgTxt.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResImgTxt.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResImgTxt.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResImgTxt.setText(R.string.clinical_calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResImgTxt.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResImgTxt.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResImgTxt.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResImgTxt.setText(R.string.sync_now);
                } else {
                    mResImgTxt.setText(mResImgParentTitle);
                }
            }
        } catch (Exception e) {
            // Failures here, such as a null store when onCreateView never ran, are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reapplies this screen's title on each resume, because the toolbar text view is
            // shared with the activity and other screens.
            mResImgTxt.setText(getTitleRes());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /* The content file listed, the screen's title, and the detail an item opens: the other resource
       lists share this screen and change these */
    protected String getJsonName() {
        return "images.json";
    }

    protected int getTitleRes() {
        return R.string.images;
    }

    protected Fragment newDetail(Bundle mBundle, MediaResponse childContent) {
        // The "Clicked" value goes into the same bundle the caller hands to the detail, so the
        // detail receives it along with the media item.
        mBundle.putString("Clicked", "ImagesClicked");
        return new ResourceImageDetail();
    }

    /*Load the Different Fragment and Maintain the back stack*/
    public void addFragment(Fragment fragment, Bundle mBundle,String tag, String backStackName)
    {
        // The arguments are set before the transaction commits, so the fragment has them when it
        // is created.
        fragment.setArguments(mBundle);
        // The fragment is added on top and put on the back stack under backStackName.
        getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, tag).addToBackStack(backStackName).commit();

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity because this one listener serves all three icons.
        if (v == mResImgIvBmNext) {

            if(mResImgNxtFragBundle != null) //Check bundle is null
            {
                // Reopens the last detail from the kept bundle; its media item comes back through
                // getSerializable, and newDetail writes "Clicked" into the bundle again.
                addFragment(newDetail(mResImgNxtFragBundle, (MediaResponse) mResImgNxtFragBundle.getSerializable("mediaResponse")),mResImgNxtFragBundle,"","imageResFragment");
            }
            else {
                // Reached only when the about screen was opened and no detail has been opened
                // since, so the about screen opens again with "nextFragment" set to its own name.
                if (mResImgNxtFrag.equals("AboutHomeFragment")) {
                    Fragment aboutHomeFragment = new AboutHomeFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("nextFragment", mResImgNxtFrag);
                    addFragment(aboutHomeFragment,mBundle,"AboutHomeFragment","resourceImageDetail");
                }
            }

        } else if (v == mResImgIvBmPrevious) {
            //Back press
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                // Only goes back when the back stack has an entry, so on a bare screen the
                // previous arrow does nothing.
                getActivity().onBackPressed();
            }
        } else if (v == mResImgIvLcAbout) {

            //Load About Home Fragment
            mResImgNxtFragBundle = null;
            Fragment aboutHomeFragment = new AboutHomeFragment();
            Bundle mBundle = new Bundle();
            // The bundle carries the value from before this tap, because mResImgNxtFrag is updated
            // only below.
            mBundle.putString("nextFragment", mResImgNxtFrag);
            addFragment(aboutHomeFragment,mBundle,"AboutHomeFragment","homeFragment1");

            // With the detail bundle cleared just above, this value makes a later forward tap
            // reopen the about screen instead of a detail.
            mResImgNxtFrag = "AboutHomeFragment";
            mResImgIvBmNext.setVisibility(View.VISIBLE);
        }
    }
}
