/*
 * Lists audio entries read from a local JSON file in an expandable list grouped by tag, and opens
 * a detail fragment for a tapped mp3 after copying the file into the app's external files area.
 * onCreateView parses the JSON with Gson and marks entries whose mp3 is already stored as not
 * online. It then sets up the spinner and wires the listeners, and each spinner change makes
 * setListView rebuild the groups. mChildList and the tag list given to the adapter must stay
 * aligned by index, because child clicks look entries up by group position. The toolbar title
 * belongs to the host activity: it is set to audio on create and resume, and restored on detach
 * from the saved parent title and the stored "Home" value.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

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
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class ResourceAudioFragment extends Fragment implements View.OnClickListener {
    private TextView mResAudioTextView;
    private ExpandableListView mResAudioListView;
    private View mResAudioRootView;
    /**
     * Toolbar text captured in onAttach before this fragment overwrites it, so onDetach can
     * restore it; stays empty if reading the toolbar fails.
     */
    private String mResAudioParentTitle = "";
    private Spinner mResAudioTopSpinner;
    private List<String> mResAudioSpinnerValue = new ArrayList<>();
    /**
     * Maps group position to the entries under that tag; replaced on every setListView call and
     * read by the child click listener.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Parsed content of audio.json; while it is null, setListView builds no groups at all.
     */
    private List<MediaResponse> mResAudioMediaList;
    private ImageView mResAudioIvBmNxt, mResAudioIvBmPrevious, mResAudioIvLcAbout;
    /**
     * Name of the last non-audio destination opened from here; the next button acts only on the
     * value "AboutHomeFragment".
     */
    private String mResAudioNxtFrag = "";
    private StorageUtil mStore;
    /**
     * Arguments of the last opened audio detail; the next button checks this before
     * mResAudioNxtFrag, and opening About clears it.
     */
    private Bundle mResAudioNxtFragBundle = null;
    /**
     * Package-private and not assigned in this class; onPause and onDestroy stop it only when
     * something has set it and it is playing.
     */
    MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mResAudioRootView = inflater.inflate(R.layout.resource_audio_list, container, false);

        mResAudioListView = mResAudioRootView.findViewById(R.id.mIalListView);
        mResAudioTopSpinner = mResAudioRootView.findViewById(R.id.tvTitle);
        // The toolbar text lives in the activity's layout, not this fragment's, so it is looked up
        // through the activity.
        mResAudioTextView = getActivity().findViewById(R.id.toolbartext);
        mResAudioIvBmNxt = mResAudioRootView.findViewById(R.id.mIvBmbNext);
        mResAudioIvBmPrevious = mResAudioRootView.findViewById(R.id.mIvBmbPrevious);
        mResAudioTextView.setText(R.string.audio);

        // Shared key-value store used for the "AboutClicked", "Home" and "HomeFav" entries that
        // other screens also read.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setIndeterminate(false);
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);

        // Any failure while locating, reading or parsing the JSON is logged, and the view is still
        // returned with whatever list was built.
        try {
            File file = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
            // Requests that this fragment be popped when the content folder is absent; execution
            // still continues with the lines below.
            if (!file.exists()) getFragmentManager().popBackStack();

            File outputFile = new File(file.getAbsolutePath(), "Json");
            File jsonFile = new File(outputFile.getAbsolutePath(), "audio.json");
            // Resolves to <files dir>/MSDProfessionalPT/Json/audio.json.
            String jsonData = HomeActivity.readFile(jsonFile.getAbsolutePath());

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // MediaResponse objects instead of generic maps.
            mResAudioMediaList = gson.fromJson(jsonData, new TypeToken<List<MediaResponse>>() {
            }.getType());
            // Runs before the list is built so the adapter sees the updated online flags.
            checkAudioExist(mResAudioMediaList);
            setListView();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        mResAudioIvLcAbout = mResAudioRootView.findViewById(R.id.mIvLcAbout);
        mResAudioIvLcAbout.setOnClickListener(this);
        mResAudioIvBmNxt.setOnClickListener(this);
        mResAudioIvBmPrevious.setOnClickListener(this);

        // The field outlives view recreation, so it is cleared first to avoid duplicate spinner
        // entries; index 0 (by section) is the default selection.
        mResAudioSpinnerValue.clear();
        mResAudioSpinnerValue.add(getString(R.string.by_section));
        mResAudioSpinnerValue.add(getString(R.string.by_name));
        createSpinner(mResAudioTopSpinner, mResAudioSpinnerValue);
        // Listeners are attached after the spinner has its adapter.
        setOnClickListener();

        return mResAudioRootView;
    }

    /**
     * An entry counts as stored when "<title>.mp3" exists directly in the top-level files
     * directory, e.g. title "Intro" matches "Intro.mp3"; unmatched entries keep the flag parsed
     * from JSON.
     */
    private void checkAudioExist(List<MediaResponse> response) {
        ArrayList<String> audioFileNames = getFileNames(ProfessionalApplication.getFilesDirectory().toString());
        if (response != null) {
            for (int index = 0; index < response.size(); index++) {
                if (audioFileNames.contains(response.get(index).getTitle() + ".mp3"))
                    response.get(index).setIsOnline(false);
            }
        }
    }

    private void createSpinner(Spinner spinner, List<String> values) {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, values);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Creates the folder if needed, then returns the names of .mp3 files directly inside it, not
     * in subfolders; returns null when the folder has no entries, and an empty list when listing
     * returns null.
     */
    public ArrayList<String> getFileNames(String path) {
        File folder = new File(path);
        folder.mkdirs();

        File[] listOfFiles = folder.listFiles();
        ArrayList<String> filesList = new ArrayList<>();
        if (listOfFiles != null) {
            if (listOfFiles.length == 0) {
                return null;
            }
            for (int index = 0; index < listOfFiles.length; index++) {
                if (listOfFiles[index].getName().endsWith(".mp3"))
                    filesList.add(listOfFiles[index].getName());

            }
        }
        return filesList;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * This callback runs before onCreateView, so the title captured is the one the previous screen
     * left in the toolbar.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mResAudioTextView = activity.findViewById(R.id.toolbartext);
            mResAudioParentTitle = mResAudioTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        // Restores the shared toolbar title for whatever screen is shown after this one leaves.
        super.onDetach();
        try {
            // Set when About was opened from here; it is reset to false so it affects only one
            // detach, and a parent title of resources is shown as audio instead.
            if (mStore.getBoolean("AboutClicked")) {
                mResAudioIvBmNxt.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                if (mResAudioParentTitle.equalsIgnoreCase(getString(R.string.resources)))
                    mResAudioTextView.setText(getString(R.string.audio));
                else
                    mResAudioTextView.setText(mResAudioParentTitle);
            } else {
                // With a real parent title (neither empty nor the about title), the stored "Home"
                // key picks the title, e.g. "News" shows the news string, and an unknown key falls
                // back to the parent title.
                if (!mResAudioParentTitle.equalsIgnoreCase("") && !mResAudioParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mResAudioTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mResAudioTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        mResAudioTextView.setText(R.string.news);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mResAudioTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mResAudioTextView.setText(R.string.clinical_calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mResAudioTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        mResAudioTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mResAudioTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mResAudioTextView.setText(R.string.sync_now);
                    } else {
                        mResAudioTextView.setText(mResAudioParentTitle);
                    }
                } else {
                    // Same mapping from the "Home" key, but an unknown key falls back to the
                    // resources title.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mResAudioTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mResAudioTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        mResAudioTextView.setText(R.string.news);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mResAudioTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mResAudioTextView.setText(R.string.clinical_calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mResAudioTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        mResAudioTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mResAudioTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mResAudioTextView.setText(R.string.sync_now);
                    } else {
                        mResAudioTextView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception e) {
            // Failures here, such as mStore still null because onCreateView never ran, are printed
            // and ignored so detaching continues.
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reasserts the audio title after a fragment added on top changed the shared toolbar
            // and was popped.
            mResAudioTextView.setText(R.string.audio);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Below API 23 the permission is granted at install time, so true is returned; on newer
     * versions a missing grant starts a request with code 1 and returns false, so the tap copies
     * nothing.
     */
    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The grant result is read but not acted on; after granting, the user must tap the entry again
     * to open it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int result = grantResults[0];
    }

    private void setOnClickListener() {
        mResAudioListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group position indexes mChildList directly, which relies on the keys matching
                // the tag order given to the adapter.
                MediaResponse audioDetailResponse = mChildList.get(groupPosition).get(childPosition);
                try {
                    // Only mp3 entries are opened; others get an alert. A null extension throws
                    // and lands in the catch, which shows the file-not-found toast.
                    if (audioDetailResponse.getExtension().equals("mp3")) {
                        File file = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
                        if (!file.exists()) file.mkdirs();
                        //remove base url
                        String audioUrl = audioDetailResponse.getUrl();
                        // The file name is the URL tail from the first "~" onward, e.g.
                        // ".../media/~abc.mp3" gives "MSDProfessionalPT/~abc.mp3"; a URL without
                        // "~" makes substring throw and ends in the toast.
                        String originalFileName = file.getAbsolutePath() + "/" + audioUrl.substring(audioUrl.indexOf("~"), audioUrl.length());
                        File originalFile = new File(originalFileName);
                        // The copy goes to a Temp folder under the app-specific external files
                        // directory; requireNonNull throws when that directory is unavailable.
                        String newFileName = Objects.requireNonNull(mResAudioRootView.getContext().getExternalFilesDir(null)).getAbsolutePath()
                                + "/Temp/" + audioUrl.substring(audioUrl.indexOf("~"), audioUrl.length());

                        if (isStoragePermissionGranted()) {
                            // FileUtils.copyFile creates missing parent folders and overwrites an
                            // existing target; a missing source file throws and shows the toast.
                            FileUtils.copyFile(originalFile, new File(newFileName));

                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", audioDetailResponse.getTitle());
                            bundle.putString("audioPath", newFileName);
                            bundle.putString("description", audioDetailResponse.getDescription());
                            bundle.putString("Clicked", "AudioClicked");

                            // "HomePage" matches none of the names checked in onDetach, so a later
                            // detach falls through to its default title.
                            mStore.setString("HomeFav", "HomeFav");
                            mStore.setString("Home", "HomePage");

                            ResourceAudioDetailFragment resAudioDetailFrag = new ResourceAudioDetailFragment();

                            // Kept so the next button can reopen this same detail later.
                            mResAudioNxtFragBundle = bundle;
                            resAudioDetailFrag.setArguments(bundle);

                            // add, not replace, keeps this list with its scroll state underneath,
                            // so back returns straight to it.
                            getActivity().getFragmentManager().beginTransaction()
                                    .addToBackStack("Audio")
                                    .add(R.id.container_fragment, resAudioDetailFrag)
                                    .commit();
                            mResAudioIvBmNxt.setVisibility(View.VISIBLE);
                        }
                    } else {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(R.string.unableToPlay);

                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.fileNotFound, Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        // Each selection rebuilds the groups; the spinner also reports its initial selection once
        // laid out, which fills the list with the first option.
        mResAudioTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The selected label is compared against localized strings, so grouping follows the
        // visible text.
        String selectedSpinnerItem = mResAudioTopSpinner.getSelectedItem().toString();
        if (mResAudioMediaList != null) {
            if (selectedSpinnerItem.equals(getString(R.string.by_name))) {
                // Collects distinct tags, splitting values on "|"; e.g. "Heart|Lungs" then "Lungs"
                // gives [Heart, Lungs].
                List<String> tags = new ArrayList<>();
                mChildList = new HashMap<>();
                for (MediaResponse audioResponse : mResAudioMediaList) {
                    if (audioResponse.getTag() != null && !audioResponse.getTag().isEmpty()) {
                        if (audioResponse.getTag().contains("|")) {
                            List<String> list = Lists.newArrayList(Splitter.on("|").split(audioResponse.getTag()));
                            for (int i = 0; i < list.size(); i++) {
                                if (!tags.contains(list.get(i)))
                                    tags.add(list.get(i));
                            }
                        } else {
                            if (!tags.contains(audioResponse.getTag()))
                                tags.add(audioResponse.getTag());
                        }
                    }
                }
                if (tags.size() != 0) {
                    // Sorting case-insensitively makes the group order independent of the JSON
                    // order, e.g. [beta, Alpha] becomes [Alpha, beta].
                    Collections.sort(tags, String.CASE_INSENSITIVE_ORDER);
                    int key = 0;
                    for (String tag : tags) {
                        List<MediaResponse> children = new ArrayList<>();

                        for (MediaResponse audioResponse : mResAudioMediaList) {
                            // An entry with several tags appears under each of them;
                            // String.valueOf turns a null tag into "null", so untagged entries
                            // match no group unless a tag literally reads "null".
                            if (Splitter.on("|").splitToList(String.valueOf(audioResponse.getTag())).contains(tag)) {
                                children.add(audioResponse);
                            }
                        }
                        // The keys are the header positions in tags. The adapter looks children
                        // up by group position, so tags must not be reordered after this loop.
                        mChildList.put(key, children);
                        key++;
                    }
                }
                // This branch and the by-section branch build identical groups; they differ only
                // in the last adapter argument, false here and true there.
                ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), tags, mChildList, false);
                mResAudioListView.setAdapter(adapter);

            } else if (selectedSpinnerItem.equals(getString(R.string.by_section))) {
                List<String> tags = new ArrayList<>();
                mChildList = new HashMap<>();
                if (mResAudioMediaList != null) {
                    for (MediaResponse audioResponse : mResAudioMediaList) {
                        if (audioResponse.getTag() != null && !audioResponse.getTag().isEmpty()) {
                            if (audioResponse.getTag().contains("|")) {
                                List<String> list = Lists.newArrayList(Splitter.on("|").split(audioResponse.getTag()));
                                for (int i = 0; i < list.size(); i++) {
                                    if (!tags.contains(list.get(i)))
                                        tags.add(list.get(i));
                                }
                            } else {
                                if (!tags.contains(audioResponse.getTag()))
                                    tags.add(audioResponse.getTag());
                            }
                        }
                    }
                    if (tags.size() != 0) {
                        Collections.sort(tags, String.CASE_INSENSITIVE_ORDER);
                        int key = 0;
                        for (String tag : tags) {
                            List<MediaResponse> children = new ArrayList<>();
                            for (MediaResponse audioResponse : mResAudioMediaList) {
                                if (Splitter.on("|").splitToList(String.valueOf(audioResponse.getTag())).contains(tag)) {
                                    children.add(audioResponse);
                                }
                            }
                            mChildList.put(key, children);
                            key++;
                        }
                    }
                    ResourceImageAdapter adapter = new ResourceImageAdapter(getActivity(), tags, mChildList, true);
                    mResAudioListView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The About icon clears the pending audio bundle so the next button leads to About, and
        // passes the previous destination name before overwriting it.
        if (v == mResAudioIvLcAbout) {
            mResAudioNxtFragBundle = null;
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mResAudioNxtFrag);
            AboutHomeFragment fragment = new AboutHomeFragment();
            mResAudioNxtFrag = "AboutHomeFragment";
            fragment.setArguments(bundle);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1")
                    .commit();
            mResAudioIvBmNxt.setVisibility(View.VISIBLE);

        } else if (v == mResAudioIvBmNxt) {
            // Next reopens the last destination, with a saved audio detail taking priority over
            // About.
            if (mResAudioNxtFragBundle != null) {
                ResourceAudioDetailFragment resAudioDetailFrag = new ResourceAudioDetailFragment();
                resAudioDetailFrag.setArguments(mResAudioNxtFragBundle);
                getActivity().getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, resAudioDetailFrag)
                        .addToBackStack("imageResFragment")
                        .commit();
            } else if (mResAudioNxtFrag.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mResAudioNxtFrag);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("resourceImageDetail")
                        .commit();
            }
        } else if (v == mResAudioIvBmPrevious) {
            // Acts only when the back stack has entries, so it pops an added fragment instead of
            // leaving the activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) getActivity().onBackPressed();
        }
    }
}
