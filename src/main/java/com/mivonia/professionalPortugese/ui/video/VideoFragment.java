/*
 * Lists the videos described in video.json by name and opens a tapped one in VideoPlayFragment.
 * onCreateView loads the list and has VideoUtils mark each video as kept on the device or online.
 * The list is kept in mVideoList in the same order as the rows, so a row position picks its video.
 * The fragment also publishes itself through a static field and exposes the loading overlay, which
 * openVideo shows before the player replaces this screen.
 */
package com.mivonia.professionalPortugese.ui.video;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.VideoResponse;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;
import com.mivonia.professionalPortugese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The videos of video.json; a row opens VideoPlayFragment, with the overlay shown while it opens.
 */
public class VideoFragment extends Fragment {

    /**
     * Set to the newest instance each time a view is created, so other code can reach it through
     * getVideoFragm. Nothing here clears it afterwards.
     */
    private static VideoFragment mVideoFragm;
    private RelativeLayout mVideoBlockLayout;
    private List<VideoResponse> mVideoList = new ArrayList<>();

    public static VideoFragment getVideoFragm() {
        return mVideoFragm;
    }

    public RelativeLayout getmVideoBlockLayout() {
        return mVideoBlockLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        mVideoFragm = this;
        mVideoBlockLayout = rootView.findViewById(R.id.pBarLayout);
        // Records under "Home" that the videos section is the one open.
        StorageUtil.getInstance(getActivity().getApplicationContext()).setString("Home", "Videos");
        ((TextView) getActivity().findViewById(R.id.toolbartext)).setText(R.string.videos);
        // If the file can't be read, the exception is logged and mVideoList keeps its previous
        // value. That value is empty on a first run, so the screen then shows no rows.
        try {
            File json = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT/Json/video.json");
            mVideoList = new Gson().fromJson(HomeActivity.readFile(json.getAbsolutePath()),
                    new TypeToken<List<VideoResponse>>() {
                    }.getType());
            // Must run before any row is opened, because openVideo chooses between file and stream
            // from isOnline.
            VideoUtils.checkVideoExist(mVideoList);
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
        // Names are gathered in list order, so row i shows video i.
        List<String> names = new ArrayList<>();
        for (VideoResponse video : mVideoList) {
            names.add(video.getName());
        }
        ListView listView = rootView.findViewById(R.id.mLvMediaList);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openVideo(mVideoList.get(position));
            }
        });
        return rootView;
    }

    /**
     * A video kept on the device is played from its file ("path"), any other is streamed by id.
     */
    private void openVideo(VideoResponse video) {
        // The overlay covers the list while the player opens; this fragment never hides it again
        // itself.
        mVideoBlockLayout.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoResponse", video);
        // Example: a video named "Exame: tórax" that is kept on the device plays from
        // DownloadVideos/Exame trax.mp4 in the files folder.
        bundle.putString("path", video.isOnline() ? video.getVideoId()
                : VideoUtils.getVideoFile(video.getName()).getAbsolutePath());
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(bundle);
        // Back pops the player and shows this list again.
        getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "VideoPlayFragment")
                .addToBackStack("VideoFragment").commit();
    }
}
