/*
 * Plays one video in a fragment, from a downloaded file when one exists or from a catalog stream
 * otherwise, and shows its description, citation, related-topic link, favourite toggle and
 * navigation bar. onCreateView loads the local video list and binds the views, then setValues
 * picks the source from the arguments. The offline branch goes straight to prepareVideo; the
 * online one goes through callVideoKeyApi, getVideoUrl and getVideoFromLoop, which fetch cached or
 * new account keys, look the video up and pick an MP4 source by its size property. Preparation is
 * asynchronous: onPrepared starts playback and binds the VideoControllerView, which calls back
 * through the MediaPlayerControl methods here. One MediaPlayer is shared by all these paths and
 * the lifecycle callbacks, and once stopPlaying releases and nulls it, the null checks make the
 * control methods return zero or do nothing.
 */
package com.mivonia.professionalPortugese.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.analytics.AnalyticsUtils;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.model.VideoResponse;
import com.mivonia.professionalPortugese.model.VideokeyResponse;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.utils.StorageUtil;
import com.mivonia.professionalPortugese.utils.VideoControllerView;
import com.mivonia.professionalPortugese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click, surface, prepared and controller callback, so all those paths
 * read and write the same fields instead of passing state between them.
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    Button mVideoPlayButton1, mVideoPlayButton2;
    /**
     * Playback offset in milliseconds. onPause saves it only while the player is playing, and
     * onResume seeks to it before restarting.
     */
    private int position;
    private View mVideoPlayRootView;
    private ProfessionalApplication mVideoPlayApplication;
    private TextView mVideoPlayText, mVideoPlayErrTextview2, locationcaption, mTvTitle;
    /**
     * name serves as the toolbar title and the favourites key, and with punctuation stripped it is
     * the downloaded file's name. mVideoPath holds either the 'path' argument or the local file
     * path built from name.
     */
    private String mVideoPlayParentTitle = "", name = "", mVideoPlayNxtFrag = "", mVideoPath = "";
    private Toolbar toolbarView;
    private ImageView mVideoPlayIvBmFavorite, mVideoPlayIvBmNxt, mVideoPlayIvBmPrevious, mVideoPlayIvLcAbout;
    private RelativeLayout mCommonBottomBar, home_rel;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private LinearLayout mVideoPlayErrorPage;
    private StorageUtil mStore;
    /**
     * Holds the 'videoResponse' argument, which may be a VideoResponse, a String title or null.
     * setValues and onVideo branch on its type.
     */
    private Object videoArgument;
    private List<VideoResponse> mVideosFraResponseList;
    /**
     * mVideoPlayFilePresent holds the text 'true' or 'false', or stays empty, as returned by
     * VideoUtils.checkVideoFileExist. It chooses local file over catalog and sets the analytics
     * flag.
     */
    private String mVideoPlayURL = "", mVideoPlayId, mVideoPlayFilePresent = "";
    private TextView mLCitationText, videoDescTopic, mTvRelatedTopic;
    private String mRelatedTopicName = "", mRelatedTopicID = "", mLCitation, mVideoDescription = "";
    private String id = "";
    /**
     * After any toggleFullScreen call this is the opposite of fullview. onConfigurationChanged
     * reads it so a rotation keeps the bars hidden in full screen.
     */
    private boolean fullViewflag = true;
    /**
     * Four parallel shortcut lists read from storage. An index names the same entry in each list,
     * so a removal must hit all four at that index.
     */
    private List<String> mVideoPlayShortcutTopicList, mVideoPlayShortcutUrlList, mVideoPlayShortcutSectionList, mVideoPlayShortcutChapterList;
    /**
     * Three parallel favourite lists (category, title, video id), kept index-aligned and written
     * back by putFavoriteListDetails.
     */
    private List<String> mVideoPlayFavVideosCategoryList, mVideoPlayFavVideosTopicList, mVideoPlayFavVideosUrlList;
    private LinearLayout mLLLocation;
    private VideoControllerView controller;
    private View upperdummy, leftdummy, rightdummy, lowerdummy;
    private ScrollView lowerview;
    private LinearLayout videoContainer;
    private LinearLayout videolayout;
    /**
     * True while in full screen. The back-key listener and isFullScreen read it.
     */
    private boolean fullview;
    /**
     * Downloaded-file flag used only inside onVideo. It holds 'true', 'false' or its initial empty
     * value.
     */
    private String filePresent = "";

    /**
     * The controller is told that pausing and seeking in both directions are always allowed.
     */
    @Override public boolean canPause() {

        return true;
    }

    @Override public boolean canSeekBackward() {

        return true;
    }

    @Override public boolean canSeekForward() {

        return true;
    }

    /**
     * No buffering listener is registered, so the controller always sees 0 percent buffered.
     */
    @Override public int getBufferPercentage() {

        return 0;
    }

    /**
     * Call order matters. getVideoJsonData fills the list that setValues scans. initialization
     * creates the player, the store and the view references that setValues and setViews use.
     * onAttach has already found the toolbar and home_rel that setViews changes.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        mVideoPlayRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        getVideoJsonData();
        initialization();
        setValues();
        setViews();
        getDisplayforTab();
        // The root view must hold focus, or the key listener below never receives the back key.
        mVideoPlayRootView.setFocusableInTouchMode(true);
        mVideoPlayRootView.requestFocus();

        mVideoPlayRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back in full screen only leaves full screen and consumes the key. Otherwise the
                // player is released and returning false lets normal back handling continue.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fullview) {
                            toggleFullScreen();
                            return true;
                        } else {
                            stopPlaying();
                        }
                    }
                }
                return false;
            }
        });
        return mVideoPlayRootView;
    }

    private void setValues() {
        videoArgument = getArguments().getSerializable("videoResponse");
        // The 'path' argument is read as the file path here, and it is compared with video ids in
        // the loop below.
        mVideoPath = getArguments().getString("path");
        mVideoPlayURL = getArguments().getString("mVideoURL");
        mVideoDescription = getArguments().getString("videodescription");

        // Copies description, related topic and citation from the local list entry whose id
        // matches the "path" argument. A VideoResponse argument below overrides these values.
        for (int i = 0; i < mVideosFraResponseList.size(); i++) {
            if (mVideosFraResponseList.get(i)
                    .getVideoId()
                    .equalsIgnoreCase(mVideoPath)) {
                mVideoDescription = mVideosFraResponseList.get(i)
                        .getVasontDescription();
                mRelatedTopicName = mVideosFraResponseList.get(i)
                        .getRelatedTopicName();
                mRelatedTopicID = mVideosFraResponseList.get(i)
                        .getRelatedTopicId();
                mLCitation = mVideosFraResponseList.get(i)
                        .getCitation();
            }
        }
        if (videoArgument instanceof VideoResponse) {
            VideoResponse videoResponse = (VideoResponse) videoArgument;
            name = videoResponse.getName();
            id = videoResponse.getVideoId();
            mVideoPlayId = videoResponse.getVideoId();
            mVideoDescription = videoResponse.getVasontDescription();
            mLCitation = videoResponse.getCitation();
            mRelatedTopicName = videoResponse.getRelatedTopicName();
            mRelatedTopicID = videoResponse.getRelatedTopicId();

            // isOnline chooses between a catalog lookup by video id and playing the 'path'
            // argument as a local file. In the local case the flag is set to 'true' so analytics
            // records a local view.
            if (videoResponse.isOnline()) {
                //Video is online, so fetch it from the catalog
                getVideoFromCatalog(id);
            } else {
                mVideoPlayFilePresent = "true";
                playVideo(mVideoPath, "PATH");
            }
        } else {
            // When mVideoPlayURL is null neither branch runs, so name and mVideoPlayFilePresent
            // stay empty and the catalog branch below is taken.
            if (mVideoPlayURL != null) {
                // Either way the path argument goes into id and into mVideoPlayId, which the
                // catalog call and the favourite's url receive.
                if (mVideoPlayURL.equals("searchType")) {
                    name = (String) videoArgument;
                    id = getArguments().getString("path");
                    mVideoPlayId = id;
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                } else if (videoArgument instanceof String) {
                    name = (String) videoArgument;
                    mVideoPlayId = getArguments().getString("path");
                    id = mVideoPlayId;
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                }

            }
            // Downloaded files live under DownloadVideos and are named after the title with every
            // character that is not a letter, digit, underscore or whitespace removed. For
            // example, 'Heart Sounds: Part 1' becomes 'Heart Sounds Part 1.mp4'.
            if (mVideoPlayFilePresent.equals("true")) {
                File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                String fileName = name.replaceAll("[^\\w\\s]", "");
                mVideoPath = mStorageDir.getAbsolutePath() + "/" + fileName + ".mp4";
                playVideo(mVideoPath, "PATH");
            } else {
                //else fetch URL from catalog
                mVideoPlayFilePresent = "false";
                getVideoFromCatalog(mVideoPlayId);
            }
        }

        //get the all the Details-CategoryList,TopicName list,URL

        mVideoPlayFavVideosCategoryList = mStore.getListString("videosCategoryName_fav");
        mVideoPlayFavVideosTopicList = mStore.getListString("videosTopicName_fav");
        mVideoPlayFavVideosUrlList = mStore.getListString("videosTopicUrl_fav");

        // The description is HTML. When it is null or empty the text view is hidden rather than
        // left as a blank block.
        if (mVideoDescription == null || "".equalsIgnoreCase(mVideoDescription)) {
            videoDescTopic.setVisibility(View.GONE);
        } else {
            videoDescTopic.setText(Html.fromHtml(mVideoDescription));
        }
        // The related-topic link is shown, underlined, for any non-null name.
        if (mRelatedTopicName != null) {
            locationcaption.setVisibility(View.VISIBLE);
            mTvRelatedTopic.setVisibility(View.VISIBLE);
            mTvRelatedTopic.setPaintFlags(mTvRelatedTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mTvRelatedTopic.setText(Html.fromHtml(mRelatedTopicName));
        }
        if (mLCitation != null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }
        // set the favorite bookmark icon

        if (!mVideoPlayFavVideosTopicList.contains(name)) {
            mVideoPlayIvBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            mVideoPlayIvBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        mVideoPlayShortcutTopicList = mStore.getListString("medicalTopicName_shortcuts");
        mVideoPlayShortcutUrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        mVideoPlayShortcutSectionList = mStore.getListString("medicalSectionName_shortcuts");
        mVideoPlayShortcutChapterList = mStore.getListString("medicalChapterName_shortcuts");

        // Analytics records '0' for a local file and '1' otherwise, which includes the case where
        // the catalog lookup is still pending.
        if (mVideoPlayFilePresent.equalsIgnoreCase("true")) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance()
                    .getTitle(name), "", "0");
        } else {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance()
                    .getTitle(name), "", "1");
        }
    }

    /**
     * Every lookup and listener sits inside one try, so an exception part way through leaves the
     * later fields null and is only logged.
     */
    @SuppressLint("ClickableViewAccessibility") private void initialization() {
        try {
            mediaPlayer = new MediaPlayer();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            controller = new VideoControllerView(getActivity());
            mVideoPlayApplication = (ProfessionalApplication) getActivity().getApplication();
            mVideoPlayErrorPage = mVideoPlayRootView.findViewById(R.id.mErrorPage);
            mVideoPlayErrTextview2 = mVideoPlayRootView.findViewById(R.id.errtextview2);
            mVideoPlayButton1 = mVideoPlayRootView.findViewById(R.id.button1);
            mVideoPlayButton2 = mVideoPlayRootView.findViewById(R.id.button2);
            mVideoPlayIvBmFavorite = mVideoPlayRootView.findViewById(R.id.mIvBmbFavorite);
            mVideoPlayIvBmNxt = mVideoPlayRootView.findViewById(R.id.mIvBmbNext);
            mVideoPlayIvBmPrevious = mVideoPlayRootView.findViewById(R.id.mIvBmbPrevious);
            mVideoPlayIvLcAbout = mVideoPlayRootView.findViewById(R.id.mIvLcAbout);
            mLCitationText = mVideoPlayRootView.findViewById(R.id.mLCitationText);
            mLLLocation = mVideoPlayRootView.findViewById(R.id.locationlayout);
            videoDescTopic = mVideoPlayRootView.findViewById(R.id.txt_description);
            mTvRelatedTopic = mVideoPlayRootView.findViewById(R.id.mTvRelatedTopic);
            mCommonBottomBar = mVideoPlayRootView.findViewById(R.id.mCommonBottomBar);
            lowerview = mVideoPlayRootView.findViewById(R.id.desc_layout);
            upperdummy = mVideoPlayRootView.findViewById(R.id.upperdummy);
            lowerdummy = mVideoPlayRootView.findViewById(R.id.lowerdummy);
            leftdummy = mVideoPlayRootView.findViewById(R.id.left);
            rightdummy = mVideoPlayRootView.findViewById(R.id.right);
            videoContainer = mVideoPlayRootView.findViewById(R.id.video_container);
            videolayout = mVideoPlayRootView.findViewById(R.id.videolayout);
            locationcaption= mVideoPlayRootView.findViewById(R.id.locationcaption);
            mTvTitle = mVideoPlayRootView.findViewById(R.id.mTvTitle);


            progressBar = mVideoPlayRootView.findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            SurfaceView videoSurface = mVideoPlayRootView.findViewById(R.id.videoSurface);
            SurfaceHolder videoHolder = videoSurface.getHolder();
            // Any touch on the surface shows the controller. Returning false leaves the event to
            // other handlers.
            videoSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    controller.show();
                    return false;
                }
            });
            // surfaceCreated attaches the player to this holder once the surface exists. Because
            // preparation is asynchronous, that can happen before or after preparation finishes.
            videoHolder.addCallback(this);
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            mVideoPlayIvBmFavorite.setOnClickListener(this);
            mVideoPlayIvBmPrevious.setOnClickListener(this);
            mVideoPlayIvLcAbout.setOnClickListener(this);
            mVideoPlayIvBmNxt.setOnClickListener(this);
            mVideoPlayButton1.setOnClickListener(this);
            mVideoPlayButton2.setOnClickListener(this);
            mTvRelatedTopic.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Passes when either the id or the name is non-empty; either may be missing.
                    if (!Strings.isNullOrEmpty(mRelatedTopicID) || !Strings.isNullOrEmpty(mRelatedTopicName) || !"".equals(mRelatedTopicID) ||
                            !"".equals(mRelatedTopicName)) {

                        // add keeps this fragment alive underneath the new one, so the player is
                        // released first or its audio would keep playing.
                        stopPlaying();
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", mRelatedTopicID);
                        bundle.putString("topicName", mRelatedTopicName);

                        // Rebuilds this video's details, with the full description, under the
                        // 'videoResponse' key, the same key that setValues reads.
                        VideoResponse videoResponse = new VideoResponse();
                        videoResponse.setVideoId(mVideoPlayId);
                        videoResponse.setName(name);
                        videoResponse.setVasontDescription(mVideoDescription);
                        videoResponse.setRelatedTopicId(mRelatedTopicID);
                        videoResponse.setRelatedTopicName(mRelatedTopicName);
                        videoResponse.setCitation(mLCitation);
                        bundle.putSerializable("videoResponse", videoResponse);

                        topicsFragment.setArguments(bundle);

                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment)
                                .addToBackStack("VideoPlayFragment")
                                .commit();
                    }
                }
            });
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * When online, the lookup goes through the key API. When offline, a downloaded copy of the
     * title is tried, and the not-connected page is shown if there is no copy or no title.
     */
    private void getVideoFromCatalog(final String id) {
        if (mVideoPlayApplication.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if (name != null) {
                mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(mVideoPlayFilePresent)) {
                    File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                    // The directory is created so the built path has an existing parent folder.
                    if (!mStorageDir.exists()) {
                        mStorageDir.mkdirs();
                    }
                    String fileName = name.replaceAll("[^\\w\\s]", "");
                    mVideoPath = mStorageDir.getAbsolutePath() + "/" + fileName + ".mp4";
                    prepareVideo(mVideoPath);
                } else {
                    mVideoPlayErrorPage.bringToFront();
                    mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                    mVideoPlayErrTextview2.setText(R.string.not_connected);
                }
            } else {
                //Show the not-connected error page
                mVideoPlayErrorPage.bringToFront();
                mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                mVideoPlayErrTextview2.setText(R.string.not_connected);
            }
        }
    }
    /**
     * The account id and policy key are cached in storage. If both are empty they are fetched; if
     * both are set the lookup runs at once. onError clears both to force a new fetch.
     */
    private void callVideoKeyApi() {
        //call videoKey api
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            RetrofitRestClient client = new RetrofitRestClient();
            final Call<VideokeyResponse> keyCall = client.urlInfoRetrofit("https://api.videohost.example/")
                    .getvideoKeyResponse("videos/v1/videokey");
            keyCall.enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse keyResponse = response.body();
                    // An error status brings no key: it fails as an unanswered request does.
                    if (keyResponse == null) {
                        onFailure(call, null);
                        return;
                    }
                    // The keys are stored before the lookup so later plays reuse them without
                    // another request.
                    String accId = keyResponse.getAccountId();
                    String policyKey = keyResponse.getPolicyKey();
                    mStore.setString("videoAccId", accId);
                    mStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    // On failure the error page and the spinner are hidden and a toast asks the
                    // user to try again later.
                    mVideoPlayErrorPage.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.cannot_access_videos) + "." +
                            "\n" + getString(R.string.Please_try_again_later), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
        }

    }

    /**
     * Queries the catalog by the id field, not by a parameter; setValues fills that field from the
     * VideoResponse or the 'path' argument. Results arrive through the listener on onVideo or
     * onError.
     */
    private void getVideoUrl(String accID, String policyKey) {
        Catalog catalog = new Catalog(new EventEmitterImpl(), accID, policyKey);
        catalog.findVideoByID(id, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                video.getStillImageUri();
                mVideoPlayErrorPage.setVisibility(View.GONE);
                try {
                    // A downloaded copy wins over the stream. When videoArgument is a VideoResponse,
                    // the file check is redone here. When videoArgument is a String, filePresent
                    // keeps its initial empty value and the stream is used.
                    if (videoArgument != null) {
                        if (videoArgument instanceof VideoResponse) {
                            VideoResponse videoResponse = (VideoResponse) videoArgument;
                            name = videoResponse.getName();
                            filePresent = VideoUtils.checkVideoFileExist(name);
                        }
                        if ("true".equals(filePresent)) {
                            File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                            if (!mStorageDir.exists()) {
                                mStorageDir.mkdirs();
                            }
                            String fileName = name.replaceAll("[^\\w\\s]", "");
                            mVideoPath = mStorageDir.getAbsolutePath() + "/" + fileName + ".mp4";
                            prepareVideo(mVideoPath);
                        } else {
                            filePresent = "false";
                            getVideoFromLoop(video);
                        }
                    } else {
                        getVideoFromLoop(video);
                    }
                } catch (Exception e) {
                    Log.e("Video Play Error", e.getMessage());
                }

            }

            @Override
            public void onError(String error) {
                try {
                    // The listener can fire after the fragment is detached, when getActivity
                    // returns null.
                    if (getActivity() == null) {
                        return;
                    }
                    if (!((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
                        mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                        mVideoPlayErrTextview2.setText(R.string.not_connected);
                    }
                    if (error.contains("No data")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString
                                    (R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    if (error.contains("missing") || error.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");
                        callVideoKeyApi();
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
    }

    /**
     * Reads the 'size' property of each MP4 source and sorts the sizes. It then scans the sources
     * in iteration order for the first one whose size matches the first sorted entry. chosenIndex
     * stays 0 if the scan finds no match.
     */
    private void getVideoFromLoop(Video video) {
        Set<Source> sources = video.getSourceCollections()
                .get(DeliveryType.MP4)
                .getSources();
        int sourceSize = sources.size();
        int[] chosenIndex = {0};
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < sourceSize; i++) {
            sizes.add((Integer) ((Source) sources.toArray()[i])
                    .getProperties()
                    .get("size"));
        }
        Collections.sort(sizes);
        // pick the index of the smallest MP4 source
        for (int i = 0; i < sizes.size(); i++) {
            if ((Integer) ((Source) sources.toArray()[i])
                    .getProperties()
                    .get("size") == sizes.get(0)) {
                chosenIndex[0] = i;
                break;
            }
        }
        mVideoPlayURL = ((Source) sources.toArray()[chosenIndex[0]])
                .getUrl();
        if (!mVideoPlayURL.startsWith("https")) {
            mVideoPlayURL = "https" + mVideoPlayURL.substring(4);
        }

        playVideo(mVideoPlayURL, "URI");
    }

    /**
     * 'URI' and 'PATH' select the prepareVideo overload, and both parse the string into a Uri. Any
     * other argument does nothing.
     */
    public void playVideo(String path, String argument) {
        try {

            if ("URI".equals(argument)) {
                prepareVideo(Uri.parse(path));

            } else if ("PATH".equals(argument)) {
                prepareVideo(path);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Runs before onCreateView, so the toolbar and home_rel found here are ready for setViews. The
     * toolbar text is saved first so onDetach can restore it.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mVideoPlayText = activity.findViewById(R.id.toolbartext);
            mVideoPlayParentTitle = mVideoPlayText.getText()
                    .toString();
            toolbarView = activity.findViewById(R.id.toolbar);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel = activity.findViewById(R.id.home_rel);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Restores the activity toolbar title that onResume replaced. The 'AboutClicked' flag is
     * consumed once and brings back the video title; otherwise the stored 'Home' section picks the
     * title.
     */
    @Override public void onDetach() {
        super.onDetach();
        try {
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            try {
                if (mStore.getBoolean("AboutClicked")) {
                    mStore.setBoolean("AboutClicked", false);
                    if (name != null) {
                        mVideoPlayText.setText(name);
                    } else {
                        mVideoPlayText.setText(mVideoPlayParentTitle);
                    }
                } else {
                    // With a non-empty parent title that is not the about title, an unmatched
                    // 'Home' value restores that parent title.
                    if (!mVideoPlayParentTitle.equalsIgnoreCase("")
                            && !mVideoPlayParentTitle.equalsIgnoreCase(getString(R.string.about_the_merck_manuals))) {
                        if (mStore.getString("Home")
                                .equalsIgnoreCase("Videos")) {
                            mVideoPlayText.setText(R.string.videos);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Resources")) {
                            mVideoPlayText.setText(R.string.resources);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("News")) {
                            mVideoPlayText.setText(R.string.news);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Favorites")) {
                            mVideoPlayText.setText(R.string.favourites);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Calculator")) {
                            mVideoPlayText.setText(R.string.clinical_calculators);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("MedicalTopics")) {
                            mVideoPlayText.setText(R.string.medical_topics);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("About")) {
                            mVideoPlayText.setText(R.string.about_the_merck_manuals);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("FAQ")) {
                            mVideoPlayText.setText(R.string.faq);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("SyncNow")) {
                            mVideoPlayText.setText(R.string.sync_now);
                        } else {
                            mVideoPlayText.setText(mVideoPlayParentTitle);
                        }
                    } else {
                        // With an empty parent title or the about title, two more stored keys are
                        // checked, and the fallback is the videos title.
                        if (mStore.getString("Home")
                                .equalsIgnoreCase("Videos")) {
                            mVideoPlayText.setText(R.string.videos);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Resources")) {
                            mVideoPlayText.setText(R.string.resources);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("News")) {
                            mVideoPlayText.setText(R.string.news);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Favorites")) {
                            mVideoPlayText.setText(R.string.favourites);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("Calculator")) {
                            mVideoPlayText.setText(R.string.clinical_calculators);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("MedicalTopics")) {
                            mVideoPlayText.setText(R.string.medical_topics);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("About")) {
                            mVideoPlayText.setText(R.string.about_the_merck_manuals);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("FAQ")) {
                            mVideoPlayText.setText(R.string.faq);
                        } else if (mStore.getString("Home")
                                .equalsIgnoreCase("SyncNow")) {
                            mVideoPlayText.setText(R.string.sync_now);
                        } else if (mStore.getString("HomeFav")
                                .equalsIgnoreCase("VideosFavorite")) {
                            mVideoPlayText.setText(R.string.videofavorites);
                        } else if (mStore.getString("HomeRecycleFav")
                                .equalsIgnoreCase("Favorites")) {
                            mVideoPlayText.setText(R.string.favourites);
                        } else {
                            mVideoPlayText.setText(getString(R.string.videos));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Re-prepares a player that is not playing, seeks to the offset saved in onPause and starts
     * it. A player in a state that rejects prepare throws IllegalStateException, which is caught
     * and printed. The toolbar and header then show the title.
     */
    @Override public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.prepare();
                    seekTo(position);
                    mediaPlayer.start();
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }
        try {
            mVideoPlayText.setText(name);
            mTvTitle.setText(name);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Writes all three favourite lists under their keys together, so they stay index-aligned in
     * storage.
     */
    private void putFavoriteListDetails() {
        mStore.putListString("videosCategoryName_fav", mVideoPlayFavVideosCategoryList);
        // putting videos
        mStore.putListString("videosTopicName_fav", mVideoPlayFavVideosTopicList);
        mStore.putListString("videosTopicUrl_fav", mVideoPlayFavVideosUrlList);

    }
    /**
     * A smallest side of at least 600 dp counts as a tablet and gives the location bar a 0.2
     * weight and a 10 dp left margin. For example, 1200 x 1920 px at density 2.0 is 600 x 960 dp,
     * so the branch runs with a 20 px margin.
     */
    private void getDisplayforTab()
    {
        try
        {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            float density  = dm.density;
            float dpWidth  = width / density;
            float dpHeight = height / density;
            float smallestSide = Math.min(dpWidth, dpHeight);
            int leftMarginDp=10;
            if (smallestSide >= 600)
            {
                LinearLayout.LayoutParams locationParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                locationParams.weight = 0.2f;
                mLLLocation.setLayoutParams(locationParams);
                // setMargins changes the params object that was just installed on the view.
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
                int leftMargin = (int)(leftMarginDp * getResources().getDisplayMetrics().density );
                marginParams.setMargins(leftMargin,0, 0, 0);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets height weights for the starting orientation. Landscape gives the video 0.5 and the
     * description and spacers 0.2 each, and shows the side spacers. Portrait gives the video and
     * description 0.8 and the spacers 0.5, and hides the side spacers.
     */
    private void setViews()
    {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);

            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            // A height of 0 with a weight makes the parent LinearLayout size the view by its share
            // of the weights.
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            videoParams.weight = 0.5f;
            videolayout.setLayoutParams(videoParams);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            descriptionParams.weight = 0.2f;
            lowerview.setLayoutParams(descriptionParams);
            LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            upperParams.weight = 0.2f;
            upperdummy.setLayoutParams(upperParams);
            LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            lowerParams.weight = 0.2f;
            lowerdummy.setLayoutParams(lowerParams);

        } else {

            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            videoParams.weight = 0.8f;
            videolayout.setLayoutParams(videoParams);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            descriptionParams.weight = 0.8f;
            lowerview.setLayoutParams(descriptionParams);
            LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            upperParams.weight = 0.5f;
            upperdummy.setLayoutParams(upperParams);
            LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            lowerParams.weight = 0.5f;
            lowerdummy.setLayoutParams(lowerParams);

        }

    }
    /**
     * Applies the same weights as setViews, but the bars and background follow fullViewflag, so
     * rotating in full screen keeps them hidden and the background black.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            if(fullViewflag)
            {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }else
            {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

            }

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            videoParams.weight = 0.5f;
            videolayout.setLayoutParams(videoParams);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            descriptionParams.weight = 0.2f;
            lowerview.setLayoutParams(descriptionParams);
            LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            upperParams.weight = 0.2f;
            upperdummy.setLayoutParams(upperParams);
            LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            lowerParams.weight = 0.2f;
            lowerdummy.setLayoutParams(lowerParams);

        }

        else
        {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            if(fullViewflag)
            {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }else
            {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

            }

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            videoParams.weight = 0.8f;
            videolayout.setLayoutParams(videoParams);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            descriptionParams.weight = 0.8f;
            lowerview.setLayoutParams(descriptionParams);
            LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            upperParams.weight = 0.5f;
            upperdummy.setLayoutParams(upperParams);
            LinearLayout.LayoutParams lowerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            lowerParams.weight = 0.5f;
            lowerdummy.setLayoutParams(lowerParams);

        }
    }

    /**
     * Dispatches on the clicked view: button1 opens Wi-Fi settings and button2 goes back.
     */
    @Override public void onClick(View v) {
        if (v == mVideoPlayButton1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mVideoPlayButton2) {
            getActivity().onBackPressed();
        } else if (v == mVideoPlayIvLcAbout) {
            // The player is released before the About screen is added over this one, for the same
            // reason as with the related-topic link.
            stopPlaying();
            Bundle bundle = new Bundle();
            // The bundle gets the earlier mVideoPlayNxtFrag value. The field is set to
            // 'AboutHomeFragment' only afterwards, and that is what enables the Next branch below.
            bundle.putString("nextFragment", mVideoPlayNxtFrag);
            bundle.putString("topicId", mRelatedTopicID);
            bundle.putString("topicName", mRelatedTopicName);
            VideoResponse videoResponse = new VideoResponse();
            videoResponse.setVideoId(mVideoPlayId);
            videoResponse.setName(name);
            videoResponse.setVasontDescription("");
            videoResponse.setRelatedTopicId(mRelatedTopicID);
            videoResponse.setRelatedTopicName(mRelatedTopicName);
            videoResponse.setCitation(mLCitation);
            bundle.putSerializable("videoResponse", videoResponse);

            mVideoPlayNxtFrag = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment").addToBackStack("VideoPlayAbout")
                    .commit();

            mVideoPlayIvBmNxt.setVisibility(View.VISIBLE);
        } else if (v == mVideoPlayIvBmNxt) {
            // Next reopens About only after the About button has set mVideoPlayNxtFrag; otherwise
            // the click does nothing.
            if (mVideoPlayNxtFrag.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mVideoPlayNxtFrag);

                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment,"AboutHomeFragment").addToBackStack("videoPlayFragment")
                        .commit();
            }
        } else if (v == mVideoPlayIvBmPrevious) {
            try {
                // If the fragment was opened with 'SearchActivity' set to 'videos', the whole
                // activity finishes; otherwise back is pressed. VideoFragment's block layout is
                // hidden first if that fragment exists.
                String mSearchActivityResult = getArguments().getString("SearchActivity");
                if (VideoFragment.getVideoFragm() != null) {
                    VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);
                }
                if (mSearchActivityResult != null && mSearchActivityResult.equalsIgnoreCase("videos")) {
                    stopPlaying();
                    getActivity().finish();
                } else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }

        } else if (v == mVideoPlayIvBmFavorite) {
            // The three Favorite slots are read so that a removed title can also be cleared from
            // any slot that holds it.
            Favorite1Items favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items favorite3 = (Favorite1Items) mStore.getObject("Favorite3", Favorite1Items.class);

            // save the current favorite lists
            putFavoriteListDetails();

            // Adding appends to all three lists at the same index. Removing uses the title's index
            // in the title list for all three lists.
            if (!mVideoPlayFavVideosTopicList.contains(name)) {
                mVideoPlayFavVideosCategoryList.add(getString(R.string.videos));

                mVideoPlayFavVideosTopicList.add(name);
                // to add a URL to the List
                mVideoPlayFavVideosUrlList.add(mVideoPlayId);
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.favoriteactive);
            } else if (mVideoPlayFavVideosTopicList.contains(name)) {
                int pos = mVideoPlayFavVideosTopicList.indexOf(name);
                if (pos != -1) {

                    if (favorite1.getName() != null && favorite1.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (favorite2.getName() != null && favorite2.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mStore.putObject("Favorite2", null);
                    }
                    if (favorite3.getName() != null && favorite3.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mStore.putObject("Favorite3", null);
                    }
                    // to remove data from the list
                    mVideoPlayFavVideosCategoryList.remove(pos);
                    mVideoPlayFavVideosTopicList.remove(pos);
                    // to remove a URL from the List
                    mVideoPlayFavVideosUrlList.remove(pos);

                    // A removed favourite is also dropped from the shortcut lists, and if it was
                    // among the first pinnedCount entries the count shrinks. For example, with
                    // pinnedCount 3, removing index 1 stores 2, while removing index 4 leaves 3.
                    if (mVideoPlayShortcutTopicList != null && !mVideoPlayShortcutTopicList.isEmpty()) {
                        int shortcutIndex = mVideoPlayShortcutTopicList.indexOf(name);
                        if (shortcutIndex != -1) {
                            int pinnedCount = mStore.getInt("pinnedCount");
                            if (shortcutIndex < pinnedCount) {

                                mStore.setInt("pinnedCount", pinnedCount - 1);

                            }
                            mVideoPlayShortcutTopicList.remove(shortcutIndex);
                            mVideoPlayShortcutUrlList.remove(shortcutIndex);
                            mVideoPlayShortcutSectionList.remove(shortcutIndex);
                            mVideoPlayShortcutChapterList.remove(shortcutIndex);

                            mStore.putListString("medicalTopicUrl_shortcuts", mVideoPlayShortcutUrlList);
                            mStore.putListString("medicalTopicName_shortcuts", mVideoPlayShortcutTopicList);
                            mStore.putListString("medicalSectionName_shortcuts", mVideoPlayShortcutSectionList);
                            mStore.putListString("medicalChapterName_shortcuts", mVideoPlayShortcutChapterList);
                        }
                    }
                }
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            }
            // persist the updated favorite lists
            putFavoriteListDetails();

        } else if (v == mTvRelatedTopic) {
            // Works like the listener set in initialization, but also records 'VideoPlayFrag' in
            // mVideoPlayNxtFrag and shows the Next button.
            if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !"".equals(mRelatedTopicID) ||
                    !"".equals(mRelatedTopicName)) {
                mVideoPlayNxtFrag = "VideoPlayFrag";
                stopPlaying();
                TopicsFragment topicsFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicId", mRelatedTopicID);
                bundle.putString("topicName", mRelatedTopicName);
                VideoResponse videoResponse = new VideoResponse();
                videoResponse.setVideoId(mVideoPlayId);
                videoResponse.setName(name);
                videoResponse.setVasontDescription(mVideoDescription);
                videoResponse.setRelatedTopicId(mRelatedTopicID);
                videoResponse.setRelatedTopicName(mRelatedTopicName);
                videoResponse.setCitation(mLCitation);
                bundle.putSerializable("videoResponse", videoResponse);

                topicsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment).addToBackStack("VideoPlayFrag")
                        .commit();

                mVideoPlayIvBmNxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Attaches the player to the new surface; without a display the player would play sound but
     * show no picture.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Sets the data source and starts an asynchronous prepare; onPrepared starts playback.
     * setDataSource is accepted only on a new or reset player, so calling it again on the same
     * player throws IllegalStateException and ends in the catch.
     */
    private void prepareVideo(Uri path) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), path);                   // setting data source
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
            // A source that cannot be set will not prepare: the error page replaces the spinner.
            progressBar.setVisibility(View.GONE);
            mVideoPlayErrorPage.setVisibility(View.VISIBLE);
            mVideoPlayErrTextview2.setText(R.string.weCantProcessRequest);
        }
    }

    private void prepareVideo(String path) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(path));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
            // A source that cannot be set will not prepare: the error page replaces the spinner.
            progressBar.setVisibility(View.GONE);
            mVideoPlayErrorPage.setVisibility(View.VISIBLE);
            mVideoPlayErrTextview2.setText(R.string.weCantProcessRequest);
        }
    }

    /**
     * The offset is saved only while playing, so pausing an already paused player keeps the
     * earlier offset for onResume.
     */
    @Override public void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    /**
     * Stops, releases and nulls the player. Later calls go through null checks, so a second call
     * does nothing.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * However the screen is left, its player is released with its view.
     */
    @Override public void onDestroyView() {
        stopPlaying();
        super.onDestroyView();
    }

    /**
     * Detaches the display while the surface is gone, so the player stops rendering to it.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * The controller is bound only once the player is ready and is anchored to the surface
     * container. Playback then starts at once and the spinner is hidden.
     */
    @Override public void onPrepared(final MediaPlayer mp) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(
                mVideoPlayRootView.findViewById(R.id.videoSurfaceContainer));

        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Reports 0 whenever the player is not playing. isPlaying counts a missing player, or one that
     * throws, as not playing.
     */
    @Override public int getCurrentPosition() {
        if (isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override public boolean isPlaying() {
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.isPlaying();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override public boolean isFullScreen() {
        return fullview;
    }

    /**
     * The current mode is read from the description view's visibility. Entering full screen hides
     * the description, location and bars, shows the spacers, turns the background black and clears
     * the top margin. Leaving restores them with a 10 dp top margin, which is 30 px at density
     * 3.0. fullview and fullViewflag always flip together as opposites.
     */
    @Override public void toggleFullScreen() {
        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            mLLLocation.setVisibility(View.GONE);
            videoContainer.setBackgroundColor(Color.BLACK);
            fullview = true;
            fullViewflag=false;

            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
            marginParams.topMargin = 0;


        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            videoContainer.setBackgroundColor(Color.WHITE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fullview = false;
            fullViewflag=true;
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
            marginParams.topMargin = (int)(10 * getResources().getDisplayMetrics().density );

        }
    }
    /**
     * Reads Json/video.json under the app's content folder into the list that setValues scans,
     * then passes the list to VideoUtils.checkVideoExist. If the folder is missing, the back stack
     * is popped but the read is still attempted.
     */
    private void getVideoJsonData() {
        try
        {
            File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
            if (!mStorageDir.exists())
            {
                getFragmentManager().popBackStack();
            }
            File file = new File(mStorageDir.getAbsolutePath(), "Json");
            String fileVideo = HomeActivity.readFile(new File(file.getAbsolutePath(), "video.json").getAbsolutePath());
            java.lang.reflect.Type listType = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideosFraResponseList = new Gson().fromJson(fileVideo, listType);
            VideoUtils.checkVideoExist(mVideosFraResponseList);
        }catch (IOException e)
        {
            // Without the list the video still plays from its arguments.
            mVideosFraResponseList = new ArrayList<>();
            Log.w("EXCEPTION", e);
        }


    }
}
