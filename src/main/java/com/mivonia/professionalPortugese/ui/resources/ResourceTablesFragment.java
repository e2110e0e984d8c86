/*
 * Shows the tables parsed from a local JSON file in an expandable list, grouped by section name,
 * with a spinner that switches between two groupings. onCreateView reads the file into
 * mResTabMediaList, and setListView (run at start-up and on every spinner change) rebuilds
 * mResTabChildList and the adapter from it. Group and child taps look up tables in that same map
 * and add a ResourceTableDetail on top of this fragment, keeping its arguments so the next button
 * can reopen it. The lifecycle methods keep the shared toolbar title in step: onAttach saves it,
 * onResume shows the tables title, and onDetach restores a title chosen from stored preferences.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceTablesFragment extends Fragment implements View.OnClickListener {

    /**
     * Private instance variables for this class
     */
    private ExpandableListView mResTabListView;
    /**
     * Maps a group's position in the sorted group list to its tables. The click listeners index it
     * with the adapter's groupPosition, so it must always be rebuilt together with the adapter, as
     * setListView does.
     */
    private HashMap<Integer, List<MediaResponse>> mResTabChildList;
    /**
     * Every table parsed from tables.json; stays null if reading or parsing throws, in which case
     * setListView builds no list.
     */
    private List<MediaResponse> mResTabMediaList;
    private Spinner mResTabTopSpinner;
    /**
     * Filled in onCreateView in this order, so the by-section entry is first and is the spinner's
     * initial selection.
     */
    private List<String> mResTabSpinnerVal = new ArrayList<>();
    private TextView mResTabTxt;
    private StorageUtil mStore;
    private ImageView mResTabIvLcAbout;
    private ImageView mResTabIvBmNext;
    private ImageView mResTabIvBmPrevious;
    /**
     * Toolbar title seen at attach time, before onResume overwrites it; onDetach uses it to decide
     * what to restore.
     */
    private String mResTabParentTitle = "";
    /**
     * Empty until the About icon is tapped, then "AboutHomeFragment"; the next button reads it
     * only when no table bundle is kept.
     */
    private String mResTabNxtFrag = "";
    /**
     * Arguments of the last table detail opened, so the next button can show it again; set to null
     * when About is opened, so next then goes to About instead.
     */
    private Bundle mResTabNxtFragBundle = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.resource_table_list, container, false);
        mResTabListView = rootView.findViewById(R.id.ElRtlTables);
        mResTabIvBmNext = rootView.findViewById(R.id.mIvBmbNext);
        mResTabIvBmPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        mResTabIvLcAbout = rootView.findViewById(R.id.mIvLcAbout);
        // Shared key-value store holding the "Home", "HomeFav" and "AboutClicked" values that the
        // click handlers and onDetach read and write.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        try {
            mResTabTxt = getActivity().findViewById(R.id.toolbartext);
            //Set the spinner values
            mResTabSpinnerVal.clear();
            mResTabSpinnerVal.add(getString(R.string.by_section));
            mResTabSpinnerVal.add(getString(R.string.by_name));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // set up the sort spinner
        mResTabTopSpinner = rootView.findViewById(R.id.tvTitle);
        // The adapter must be set before setListView runs below, since setListView reads the
        // spinner's selected item and would fail on a spinner with no items.
        createSpinner(mResTabTopSpinner, mResTabSpinnerVal);

        //Read all tables from the local file having JSON format
        try {
            File dir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");

            if (!dir.exists()) {
                //Leave this screen if the content directory is missing
                getFragmentManager().popBackStack();
            }
            dir = new File(dir.getAbsolutePath(), "Json");
            String mResTabFilePath = new File(dir.getAbsolutePath(), "tables.json").getAbsolutePath();
            String mResTabString = HomeActivity.readFile(mResTabFilePath);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // MediaResponse objects rather than untyped maps.
            Type listType = new TypeToken<List<MediaResponse>>() {}.getType();
            mResTabMediaList =gson.fromJson(mResTabString, listType);
            // Builds the first grouping, by section, because that is the spinner's default
            // selection.
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }


        // Returning false from either listener leaves the list view's own handling in place, so
        // groups still expand and collapse on tap.
        mResTabListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group clicks open a detail only in the by-name mode, the first table of the
                // tapped group.
                if (mResTabTopSpinner.getSelectedItem().toString().equals(getString(R.string.by_name))) {
                    // In by-name mode every group holds the tables whose section name equals the
                    // group name, so each group has at least one entry and get(0) is the first of
                    // them in file order.
                    MediaResponse mediaResponse = mResTabChildList.get(groupPosition).get(0);
                    ResourceTableDetail tableResFragment = new ResourceTableDetail();
                    // Writes "HomePage" under "Home", a value none of onDetach's named cases
                    // match, so onDetach then falls back to the parent title or to the resources
                    // title.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    if (!mResTabMediaList.isEmpty()) {
                        Bundle args = new Bundle();
                        args.putSerializable("mediaResponse", mediaResponse);
                        tableResFragment.setArguments(args);
                        // Kept so that a tap on the next button can reopen this same table later.
                        mResTabNxtFragBundle = args;
                        inflateTableFragment(tableResFragment);
                    }
                    mResTabIvBmNext.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        mResTabListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Works in both modes because mResTabChildList always matches the adapter
                // currently shown.
                MediaResponse mediaResponse = mResTabChildList.get(groupPosition).get(childPosition);
                ResourceTableDetail tableResFragment = new ResourceTableDetail();

                if (null != mResTabMediaList && !mResTabMediaList.isEmpty()) {
                    Bundle args = new Bundle();
                    args.putSerializable("mediaResponse", mediaResponse);
                    tableResFragment.setArguments(args);
                    mResTabNxtFragBundle = args;


                    inflateTableFragment(tableResFragment);
                }
                mResTabIvBmNext.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Each selection, including the spinner's initial one once it is laid out, rebuilds the
        // grouping and replaces the adapter.
        mResTabTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // When the view is rebuilt after a table was already opened, the kept bundle means the
        // next button has something to show.
        if (mResTabNxtFragBundle != null) {
            mResTabIvBmNext.setVisibility(View.VISIBLE);
        }

        //Attach onClicklistener for views
        mResTabIvLcAbout.setOnClickListener(this);
        mResTabIvBmNext.setOnClickListener(this);
        mResTabIvBmPrevious.setOnClickListener(this);
        return rootView;
    }

    /**
     * Adds the detail on top rather than replacing this fragment, so this view stays underneath
     * and back returns to it; a commit that throws, for example after the activity has saved its
     * state, is only logged.
     */
    private void inflateTableFragment(ResourceTableDetail tableResFragment)
    {
        try {
            getActivity().getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_fragment, tableResFragment)
                    .addToBackStack("tableResFragment")
                    .commit();
        } catch(Exception e){
            Log.w("EXCEPTION", e);
        }
    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Requires the spinner to have an adapter; the chosen entry is compared with the two
        // string resources to pick the grouping.
        String sortText = mResTabTopSpinner.getSelectedItem().toString();
        if (null != mResTabMediaList) {
            // according to name filter, load 0,a to z
            if (sortText.equals(getString(R.string.by_name))) {
                List<String> group = new ArrayList<>();
                mResTabChildList = new HashMap<>();

                //get unique group
                for (MediaResponse mediaResponse : mResTabMediaList) {
                    // In this mode the whole section name, including any "|", is a single group. A
                    // table without a section name is in no group, as by section.
                    String sectionName = mediaResponse.getSectionName();
                    // The contains check drops duplicates, so several tables sharing a section
                    // name make one group.
                    if (sectionName != null && !group.contains(sectionName))
                        group.add(sectionName);
                }
                if (group.size() != 0) {
                    // Sorting ignores case, so "apple", "Banana", "cherry" keep that order instead
                    // of "Banana" coming first; the positions counted below follow this sorted
                    // order.
                    Collections.sort(group, String.CASE_INSENSITIVE_ORDER);
                    int groupPosition = 0;
                    for (String groupName : group) {
                        List<MediaResponse> child = new ArrayList<>();
                        for (MediaResponse mediaResponse : mResTabMediaList) {
                            String sectionName = mediaResponse.getSectionName();
                            // Exact match: a table with section "Cardiac|Renal" belongs only to
                            // the group "Cardiac|Renal" here.
                            if (groupName.equals(sectionName)) {
                                child.add(mediaResponse);
                            }
                        }
                        mResTabChildList.put(groupPosition, child);
                        groupPosition++;
                    }
                }
                ResourceImageAdapter listAdapter = new ResourceImageAdapter(getActivity(), group, mResTabChildList, false);
                mResTabListView.setAdapter(listAdapter);

            } // according to section filter
            else if (sortText.equals(getString(R.string.by_section))) {
                List<String> group = new ArrayList<>();
                mResTabChildList = new HashMap<>();

                if (null != mResTabMediaList) {
                    for (MediaResponse mediaResponse : mResTabMediaList) {
                        // get unique group
                        if(mediaResponse.getSectionName() != null && !mediaResponse.getSectionName().isEmpty()) {
                            if (mediaResponse.getSectionName().contains("|")) {
                                // Each piece between "|" signs becomes its own group, so
                                // "Cardiac|Renal" adds "Cardiac" and "Renal"; pieces are not
                                // trimmed, so the spaces in "Cardiac | Renal" stay in the group
                                // names.
                                List<String> subTopic = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getSectionName()));
                                for (String topic : subTopic) {
                                    if (!group.contains(topic)) {
                                        group.add(topic);
                                    }
                                }
                            } else {
                                if (!group.contains(mediaResponse.getSectionName())) {
                                    group.add(mediaResponse.getSectionName());
                                }
                            }
                        }
                    }

                    if (group.size() != 0) {
                        Collections.sort(group, String.CASE_INSENSITIVE_ORDER);
                        int groupPosition = 0;
                        for (String groupName : group) {
                            List<MediaResponse> child = new ArrayList<>();
                            for (MediaResponse mediaResponse : mResTabMediaList) {
                                String sectionName = mediaResponse.getSectionName();
                                // A table is listed under every group that its split section name
                                // contains, so "Cardiac|Renal" appears both under Cardiac and
                                // under Renal. String.valueOf turns a null section name into the
                                // text "null" so that the split does not throw.
                                if (Splitter.on("|").splitToList(String.valueOf(sectionName)).contains(groupName)) {
                                    child.add(mediaResponse);
                                }
                            }
                            mResTabChildList.put(groupPosition, child);
                            groupPosition++;
                        }
                    }
                    ResourceImageAdapter listAdapter = new ResourceImageAdapter(getActivity(), group, mResTabChildList, true);
                    mResTabListView.setAdapter(listAdapter);
                }
            }
        }
    }

    /**
     * Wraps the plain string list in the platform's simple spinner layouts; any failure is logged,
     * which leaves the spinner without items.
     */
    private void createSpinner(Spinner spinner, List<String> values) {
        try{
            // Create an ArrayAdapter using the given values and a spinner layout
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, values);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        }catch(Exception e)
        {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs before onResume sets the tables title, so the saved title is the one the
            // previous screen showed.
            mResTabTxt = activity.findViewById(R.id.toolbartext);
            mResTabParentTitle = mResTabTxt.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }


    // when detach fragment, we want display top tittle to previous value.
    @Override
    public void onDetach(){
        super.onDetach();

        try {
            //Set the title based on where the user navigated from to this Fragment
            //If The user pressed the About button from this Fragment
            if (mStore.getBoolean("AboutClicked")) {
                mResTabIvBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);

                if (mResTabParentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    mResTabTxt.setText(getString(R.string.tables));
                }else{
                    mResTabTxt.setText(mResTabParentTitle);
                }
            } else if (!mResTabParentTitle.equalsIgnoreCase("") &&
                    !mResTabParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResTabTxt.setText(R.string.videos);
                } else if(mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResTabTxt.setText(R.string.resources);
                } else if(mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResTabTxt.setText(R.string.news);
                } else if(mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResTabTxt.setText(R.string.favourites);
                } else if(mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResTabTxt.setText(R.string.clinical_calculators);
                } else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResTabTxt.setText(R.string.medical_topics);
                } else if(mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResTabTxt.setText(R.string.about_the_merck_manuals);
                } else if(mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResTabTxt.setText(R.string.faq);
                } else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResTabTxt.setText(R.string.sync_now);
                } else {
                    mResTabTxt.setText(mResTabParentTitle);
                }
            } else {
                // Parent title empty or equal to the about title: same mapping, but an unknown
                // "Home" value falls back to the resources title.
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    mResTabTxt.setText(R.string.videos);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    mResTabTxt.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    mResTabTxt.setText(R.string.news);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    mResTabTxt.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    mResTabTxt.setText(R.string.clinical_calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    mResTabTxt.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    mResTabTxt.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    mResTabTxt.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    mResTabTxt.setText(R.string.sync_now);
                }
                else {
                    mResTabTxt.setText(getString(R.string.resources));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // when resume fragment
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, including returning from a detail or About screen, so the
            // toolbar shows the tables title again.
            mResTabTxt.setText(R.string.tables);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the three icons found in onCreateView.
        if (v == mResTabIvLcAbout) {
            mResTabNxtFragBundle = null;
            Bundle bunFrAbout = new Bundle();
            // The value is stored before it is changed below, so the first About tap passes "" and
            // later taps pass "AboutHomeFragment".
            bunFrAbout.putString("nextFragment", mResTabNxtFrag);
            mResTabNxtFrag = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bunFrAbout);
            // Added on top under the tag "AboutHomeFragment", so back returns to this list.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            mResTabIvBmNext.setVisibility(View.VISIBLE);
        } else if (v == mResTabIvBmNext) {
            // A kept table bundle comes first; About is reopened only when none is kept, and with
            // neither the tap does nothing.
            if (mResTabNxtFragBundle != null) {
                // reopen the last opened table detail
                ResourceTableDetail frResourceTableDetail = new ResourceTableDetail();
                frResourceTableDetail.setArguments(mResTabNxtFragBundle);
                try {
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, frResourceTableDetail).addToBackStack("tableResFragment").commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            } else if (mResTabNxtFrag.equals("AboutHomeFragment")) {
                // reopen the about screen
                Bundle bunFrAbout = new Bundle();
                bunFrAbout.putString("nextFragment", mResTabNxtFrag);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bunFrAbout);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
            }

        } else if (v == mResTabIvBmPrevious) {
            // Uses the activity's own back handling, which pops the top back-stack entry when
            // there is one.
            getActivity().onBackPressed();
        }
    }
}
