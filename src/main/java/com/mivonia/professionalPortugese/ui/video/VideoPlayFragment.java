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
import android.widget.FrameLayout;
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
 * Plays one video, either from a downloaded file or streamed through the Brightcove catalog. It
 * also serves as the surface callback and as the MediaPlayerControl behind the on-screen
 * controller.
 */
public class VideoPlayFragment extends Fragment implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    Button mVideoPlayButton1, mVideoPlayButton2;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    private int position;
    private View mVideoPlayRootView;
    private ProfessionalApplication mVideoPlayApplication;
    private TextView mVideoPlayText, mVideoPlayErrTextview2, locationcaption, mTvTitle;
    private String mVideoPlayParentTitle = "", name = "", mVideoPlayNxtFrag = "", mVideoPath = "";
    private Toolbar toolbarView;
    private ImageView mVideoPlayIvBmFavorite, mVideoPlayIvBmNxt, mVideoPlayIvBmPrevious, mVideoPlayIvLcAbout;
    private RelativeLayout mCommonBottomBar, home_rel;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private LinearLayout mVideoPlayErrorPage;
    private StorageUtil mStore;
    private Object obj;
    private List<VideoResponse> mVideosFraResponseList, mVideosFraTempMediaList;
    /**
     * mVideoPlayFilePresent holds "true", "false" or "".
     */
    private String mVideoPlayURL = "", mVideoPlayId, mVideoPlayFilePresent = "";
    private TextView mLCitationText, videoDescTopic, mTvRelatedTopic;
    private String mRelatedTopicName = "", mRelatedTopicID = "", mLCitation, mvideodsc = "";
    private String id = "";
    /**
     * True when not in fullscreen. fullview holds the opposite value.
     */
    private boolean fullViewflag = true;
    private List<String> mVideoPlayShortcutTopicList, mVideoPlayShortcutUrlList, mVideoPlayShortcutSectionList, mVideoPlayShortcutChapterList;
    private List<String> mVideoPlayFavVideosCategoryList, mVideoPlayFavVideosTopicList, mVideoPlayFavVideosUrlList;
    private StorageUtil mmStore;
    private LinearLayout mLLLocation;
    private VideoControllerView controller;
    private View upperdummy, VideoPlayleftdummy, VideoPlayrightdummy, lowerdummy;
    private ScrollView lowerview;
    private LinearLayout containerr;
    private LinearLayout videolayout;
    private boolean fullview;
    private String filePresent = "";

    /**
     * Pausing and seeking are always offered to the controller.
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
     * Buffer progress is not tracked, so this always returns 0.
     */
    @Override public int getBufferPercentage() {

        return 0;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        mVideoPlayRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        // Order matters here. The JSON list has to be loaded before setValues loops over it.
        // initialization has to assign the store, views and player that setValues and setViews
        // use.
        getVideojsondata();
        initialization();
        setValues();
        setViews();
        getDisplayforTab();
        mVideoPlayRootView.setFocusableInTouchMode(true);
        mVideoPlayRootView.requestFocus();

        mVideoPlayRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // In fullscreen, Back only leaves fullscreen and is consumed. Otherwise
                        // the player is released, and returning false lets normal back handling
                        // run.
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
        obj = getArguments().getSerializable("videoResponse");
        mVideoPath = getArguments().getString("path");
        mVideoPlayURL = getArguments().getString("mVideoURL");
        mvideodsc = getArguments().getString("videodescription");

        // Copies description, related topic and citation from the local list entry whose id
        // matches the "path" argument. Both lists are the same object, so index i is the same
        // entry in each. A VideoResponse argument below overrides these values.
        for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
            if (mVideosFraTempMediaList.get(i)
                    .getVideoId()
                    .equalsIgnoreCase(mVideoPath)) {
                mvideodsc = mVideosFraResponseList.get(i)
                        .getVasontDescription();
                mRelatedTopicName = mVideosFraResponseList.get(i)
                        .getRelatedTopicName();
                mRelatedTopicID = mVideosFraResponseList.get(i)
                        .getRelatedTopicId();
                mLCitation = mVideosFraResponseList.get(i)
                        .getCitation();
            }
        }
        // A VideoResponse argument is either streamed when online or played from the "path"
        // argument. Any other argument is taken as the video name.
        if (obj instanceof VideoResponse) {
            VideoResponse videoResponse = (VideoResponse) obj;
            name = videoResponse.getName();
            id = videoResponse.getVideoId();
            mVideoPlayId = videoResponse.getVideoId();
            mvideodsc = videoResponse.getVasontDescription();
            mLCitation = videoResponse.getCitation();
            mRelatedTopicName = videoResponse.getRelatedTopicName();
            mRelatedTopicID = videoResponse.getRelatedTopicId();

            if (videoResponse.isOnline()) {
                //Video is online, so fetch it from the catalog
                getVideoFromCatalog(id);
            } else {
                mVideoPlayFilePresent = "true";
                playVideo(mVideoPath, "PATH");
            }
        } else {
            if (mVideoPlayURL != null) {
                // Either way the path argument goes into id and into mVideoPlayId, which the
                // catalog call and the favourite's url receive.
                if (mVideoPlayURL.equals("searchType")) {
                    name = (String) obj;
                    id = getArguments().getString("path");
                    mVideoPlayId = id;
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                } else if (obj instanceof String) {
                    name = (String) obj;
                    mVideoPlayId = getArguments().getString("path");
                    id = mVideoPlayId;
                    mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                }

            }
            // Anything other than "true", including the initial empty value, falls through to the
            // catalog.
            if (mVideoPlayFilePresent.equals("true")) {
                File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                // Everything that is not a word character or whitespace is dropped to form the
                // file name: "Heart Sounds (Part 1)" gives "DownloadVideos/Heart Sounds Part
                // 1.mp4". Because \w matches only [a-zA-Z0-9_], accented letters go too, so
                // "Coração" gives "Corao". The same rule appears in getVideoFromCatalog and
                // getVideoUrl, and all three must stay identical to reach the same file.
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

        mVideoPlayFavVideosCategoryList = mmStore.getListString("videosCategoryName_fav");
        mVideoPlayFavVideosTopicList = mmStore.getListString("videosTopicName_fav");
        mVideoPlayFavVideosUrlList = mmStore.getListString("videosTopicUrl_fav");

        if (mvideodsc == null || "".equalsIgnoreCase(mvideodsc)) {
            videoDescTopic.setVisibility(View.GONE);
        } else {
            videoDescTopic.setText(Html.fromHtml(mvideodsc));
        }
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

        mVideoPlayShortcutTopicList = mmStore.getListString("medicalTopicName_shortcuts");
        mVideoPlayShortcutUrlList = mmStore.getListString("medicalTopicUrl_shortcuts");
        mVideoPlayShortcutSectionList = mmStore.getListString("medicalSectionName_shortcuts");
        mVideoPlayShortcutChapterList = mmStore.getListString("medicalChapterName_shortcuts");

        // The last analytics value is "0" for a downloaded file and "1" for a stream.
        if (mVideoPlayFilePresent.equalsIgnoreCase("true")) {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance()
                    .getTitle(name), "", "0");
        } else {
            AnalyticsUtils.getInstance().postEvents(getActivity(), "Video_View", AnalyticsUtils.getInstance()
                    .getTitle(name), "", "1");
        }
    }

    /**
     * Everything runs inside one try, so a failure part way through leaves the remaining fields
     * null.
     */
    @SuppressLint("ClickableViewAccessibility") private void initialization() {
        try {
            mmStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            mediaPlayer = new MediaPlayer();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            controller = new VideoControllerView(getActivity());
            mVideoPlayApplication = (ProfessionalApplication) getActivity().getApplication();
            mVideoPlayErrorPage = (LinearLayout) mVideoPlayRootView.findViewById(R.id.mErrorPage);
            mVideoPlayErrTextview2 = (TextView) mVideoPlayRootView.findViewById(R.id.errtextview2);
            mVideoPlayButton1 = (Button) mVideoPlayRootView.findViewById(R.id.button1);
            mVideoPlayButton2 = (Button) mVideoPlayRootView.findViewById(R.id.button2);
            mVideoPlayIvBmFavorite = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbFavorite);
            mVideoPlayIvBmNxt = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbNext);
            mVideoPlayIvBmPrevious = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvBmbPrevious);
            mVideoPlayIvLcAbout = (ImageView) mVideoPlayRootView.findViewById(R.id.mIvLcAbout);
            mLCitationText = (TextView) mVideoPlayRootView.findViewById(R.id.mLCitationText);
            mLLLocation = (LinearLayout) mVideoPlayRootView.findViewById(R.id.locationlayout);
            videoDescTopic = (TextView) mVideoPlayRootView.findViewById(R.id.txt_description);
            mTvRelatedTopic = (TextView) mVideoPlayRootView.findViewById(R.id.mTvRelatedTopic);
            mCommonBottomBar = (RelativeLayout) mVideoPlayRootView.findViewById(R.id.mCommonBottomBar);
            lowerview = (ScrollView) mVideoPlayRootView.findViewById(R.id.desc_layout);
            upperdummy = mVideoPlayRootView.findViewById(R.id.upperdummy);
            lowerdummy = mVideoPlayRootView.findViewById(R.id.lowerdummy);
            VideoPlayleftdummy = mVideoPlayRootView.findViewById(R.id.left);
            VideoPlayrightdummy = mVideoPlayRootView.findViewById(R.id.right);
            containerr = (LinearLayout) mVideoPlayRootView.findViewById(R.id.video_container);
            videolayout = (LinearLayout) mVideoPlayRootView.findViewById(R.id.videolayout);
            locationcaption= (TextView) mVideoPlayRootView.findViewById(R.id.locationcaption);
            mTvTitle = (TextView) mVideoPlayRootView.findViewById(R.id.mTvTitle);


            progressBar = (ProgressBar) mVideoPlayRootView.findViewById(R.id.progress);
            // The spinner stays up until onPrepared hides it, or until the key request fails.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            SurfaceView videoSurface = (SurfaceView) mVideoPlayRootView.findViewById(R.id.videoSurface);
            SurfaceHolder videoHolder = videoSurface.getHolder();
            // After showing the controller, returning false leaves the touch unconsumed.
            videoSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {
                    controller.show();
                    return false;
                }
            });
            videoHolder.addCallback(this);
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            mVideoPlayIvBmFavorite.setOnClickListener(this);
            mVideoPlayIvBmPrevious.setOnClickListener(this);
            mVideoPlayIvLcAbout.setOnClickListener(this);
            mVideoPlayIvBmNxt.setOnClickListener(this);
            mVideoPlayButton1.setOnClickListener(this);
            mVideoPlayButton2.setOnClickListener(this);
            // This listener replaces any other click handler on the related-topic text.
            mTvRelatedTopic.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Passes when either the id or the name is non-empty; either may be missing.
                    if (!Strings.isNullOrEmpty(mRelatedTopicID) || !Strings.isNullOrEmpty(mRelatedTopicName) || !"".equals(mRelatedTopicID) ||
                            !"".equals(mRelatedTopicName)) {

                        // The topics screen is added over this one rather than replacing it, so
                        // the player is stopped and released first. A VideoResponse carrying this
                        // video's details is passed along.
                        stopPlaying();
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", mRelatedTopicID);
                        bundle.putString("topicName", mRelatedTopicName);

                        VideoResponse sec = new VideoResponse();
                        sec.setVideoId(mVideoPlayId);
                        sec.setName(name);
                        sec.setVasontDescription(mvideodsc);
                        sec.setRelatedTopicId(mRelatedTopicID);
                        sec.setRelatedTopicName(mRelatedTopicName);
                        sec.setCitation(mLCitation);
                        bundle.putSerializable("videoResponse", sec);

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

    private void getVideoFromCatalog(final String id) {
        // Offline, a downloaded copy plays if one exists. Otherwise the not-connected page is
        // shown.
        if (mVideoPlayApplication.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if (name != null) {
                mVideoPlayFilePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(mVideoPlayFilePresent)) {
                    File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                    if (!mStorageDir.exists()) {
                        mStorageDir.mkdirs();
                    }
                    String fileName = name.replaceAll("[^\\w\\s]", "");
                    mVideoPath = mStorageDir.getAbsolutePath() + "/" + fileName + ".mp4";
                    videopl(mVideoPath);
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
     * The account id and policy key are cached in storage. When both are empty, they are fetched
     * and stored before the catalog lookup. When both are present, the cached pair is used
     * directly.
     */
    private void callVideoKeyApi() {
        //call videoKey api
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            RetrofitRestClient client = new RetrofitRestClient();
            final Call<VideokeyResponse> key = client.urlInfoRetrofit("https://api.videohost.example/")
                    .getvideoKeyResponse("videos/v1/videokey");
            key.enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse keyResponse = response.body();
                    // An error status brings no key: it fails as an unanswered request does.
                    if (keyResponse == null) {
                        onFailure(call, null);
                        return;
                    }
                    String accId = keyResponse.getAccountId();
                    String policyKey = keyResponse.getPolicyKey();
                    mStore.setString("videoAccId", accId);
                    mStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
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

    private void getVideoUrl(String accID, String policyKey) {
        Catalog catalog = new Catalog(new EventEmitterImpl(), accID, policyKey);
        // The lookup uses the id field set in setValues.
        catalog.findVideoByID(id, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                video.getStillImageUri();
                mVideoPlayErrorPage.setVisibility(View.GONE);
                try {
                    // A downloaded copy wins over the stream. When obj is a VideoResponse, the
                    // file check is redone here. When obj is a String, filePresent keeps its
                    // initial empty value and the stream is used.
                    if (obj != null) {
                        if (obj instanceof VideoResponse) {
                            VideoResponse searchTopics = (VideoResponse) obj;
                            name = searchTopics.getName();
                            filePresent = VideoUtils.checkVideoFileExist(name);
                        }
                        if ("true".equals(filePresent)) {
                            File mStorageDir = new File(ProfessionalApplication.getFilesDirectory(), "DownloadVideos");
                            if (!mStorageDir.exists()) {
                                mStorageDir.mkdirs();
                            }
                            String fileName = name.replaceAll("[^\\w\\s]", "");
                            mVideoPath = mStorageDir.getAbsolutePath() + "/" + fileName + ".mp4";
                            videopl(mVideoPath);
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
                    // The callback can arrive after the fragment is detached, and without an
                    // activity there is nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    if (!((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
                        mVideoPlayErrorPage.setVisibility(View.VISIBLE);
                        mVideoPlayErrTextview2.setText(R.string.not_connected);
                    }
                    // "No data" means the catalog has no such video. A toast names it and the
                    // screen goes back.
                    if (error.contains("No data")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString
                                    (R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    // An error mentioning "missing" or "invalid" clears both cached values. The
                    // following callVideoKeyApi then takes the fetch branch and retries with fresh
                    // credentials.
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

    private void getVideoFromLoop(Video video) {
        // Each toArray() call builds a new array, and the two loops below treat index i in
        // separate arrays as the same source. That only works if the set iterates in the same
        // order on every call.
        Set<Source> source = video.getSourceCollections()
                .get(DeliveryType.MP4)
                .getSources();
        int sourceSize = source.size();
        // One-element array holding the chosen index. It stays 0 if no source matches.
        int[] sList = {0};
        // The "size" property of each MP4 source is collected and sorted ascending. The first
        // source whose size equals the smallest is chosen, so the stream with the fewest bytes
        // plays. Example: sizes 800, 300, 500 sort to 300, 500, 800, and index 1 is picked.
        List<Integer> sl = new ArrayList<>();
        for (int i = 0; i < sourceSize; i++) {
            sl.add((Integer) ((Source) source.toArray()[i])
                    .getProperties()
                    .get("size"));
        }
        Collections.sort(sl);
        // pick the index of the smallest MP4 source
        for (int i = 0; i < sl.size(); i++) {
            if ((Integer) ((Source) source.toArray()[i])
                    .getProperties()
                    .get("size") == sl.get(0)) {
                sList[0] = i;
                break;
            }
        }
        mVideoPlayURL = ((Source) source.toArray()[sList[0]])
                .getUrl();
        if (!mVideoPlayURL.startsWith("https")) {
            mVideoPlayURL = "https" + mVideoPlayURL.substring(4);
        }

        playVideo(mVideoPlayURL, "URI");
    }

    public void playVideo(String path, String argument) {
        try {

            if ("URI".equals(argument)) {
                videopl(Uri.parse(path));

            } else if ("PATH".equals(argument)) {
                videopl(path);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The toolbar title at attach time is kept so onDetach can restore it.
            mVideoPlayText = (TextView) activity.findViewById(R.id.toolbartext);
            mVideoPlayParentTitle = mVideoPlayText.getText()
                    .toString();
            toolbarView = (Toolbar) activity.findViewById(R.id.toolbar);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel = (RelativeLayout) activity.findViewById(R.id.home_rel);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        try {
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            try {
                // With the "AboutClicked" flag set, the flag is cleared and the title becomes the
                // video name. Otherwise the stored "Home" section picks the title. The "HomeFav"
                // and "HomeRecycleFav" keys are checked only when the saved title is empty or is
                // the About title, with "Videos" as the last fallback.
                if (mStore.getBoolean("AboutClicked")) {
                    mStore.setBoolean("AboutClicked", false);
                    if (name != null) {
                        mVideoPlayText.setText(name);
                    } else {
                        mVideoPlayText.setText(mVideoPlayParentTitle);
                    }
                } else {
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

    @Override public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            // On return, the player is prepared synchronously, moved to the position saved in
            // onPause, and started. On the first resume it is still preparing asynchronously or
            // has no data source yet, so prepare() throws IllegalStateException, which is caught.
            // Once stopPlaying has run, the player is null and nothing restarts.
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
            // The toolbar shows the video name while this screen is visible.
            mVideoPlayText.setText(name);
            mTvTitle.setText(name);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Writes the three favorite lists back under the keys setValues reads them from.
     */
    private void mPutFavoriteListDetails() {
        mmStore.putListString("videosCategoryName_fav", mVideoPlayFavVideosCategoryList);
        // putting videos
        mmStore.putListString("videosTopicName_fav", mVideoPlayFavVideosTopicList);
        mmStore.putListString("videosTopicUrl_fav", mVideoPlayFavVideosUrlList);

    }
    /**
     * Tablet check: the smaller screen side in dp must be at least 600. Example: 1200×1920 px at
     * density 2.0 is 600×960 dp, so it qualifies. The location row then gets weight 0.2 and a 10
     * dp left margin, which is 20 px at density 2.0.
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
            float largest = Math.min(dpWidth, dpHeight);
            int size3dp=10;
            if (largest >= 600)
            {
                LinearLayout.LayoutParams textView1Params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0);
                textView1Params.weight = (float) 0.2;
                mLLLocation.setLayoutParams(textView1Params);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
                int sampleMargin = (int)(size3dp * getResources().getDisplayMetrics().density );
                marginParams.setMargins(sampleMargin,0, 0, 0);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setViews()
    {
        // Heights come from weights with a zero base height. Landscape uses video 0.5, description
        // 0.2 and spacers 0.2 each. Portrait uses video 0.8, description 0.8 and spacers 0.5 each.
        // onConfigurationChanged repeats these values and has to stay in step.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);

            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams textView1Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView1Params.weight = (float) 0.5;
            videolayout.setLayoutParams(textView1Params);
            LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView2Params.weight = (float) 0.2;
            lowerview.setLayoutParams(textView2Params);
            LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView3Params.weight = (float) 0.2;
            upperdummy.setLayoutParams(textView3Params);
            LinearLayout.LayoutParams textView4Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView4Params.weight = (float) 0.2;
            lowerdummy.setLayoutParams(textView4Params);

        } else {

            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams textView1Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView1Params.weight = (float) 0.8;
            videolayout.setLayoutParams(textView1Params);
            LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView2Params.weight = (float) 0.8;
            lowerview.setLayoutParams(textView2Params);
            LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView3Params.weight = (float) 0.5;
            upperdummy.setLayoutParams(textView3Params);
            LinearLayout.LayoutParams textView4Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView4Params.weight = (float) 0.5;
            lowerdummy.setLayoutParams(textView4Params);

        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);



        // Reapplies the setViews weights on rotation. While fullscreen is on (fullViewflag false),
        // the bars stay hidden and the background stays black.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);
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

            LinearLayout.LayoutParams textView1Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView1Params.weight = (float) 0.5;
            videolayout.setLayoutParams(textView1Params);
            LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView2Params.weight = (float) 0.2;
            lowerview.setLayoutParams(textView2Params);
            LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView3Params.weight = (float) 0.2;
            upperdummy.setLayoutParams(textView3Params);
            LinearLayout.LayoutParams textView4Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView4Params.weight = (float) 0.2;
            lowerdummy.setLayoutParams(textView4Params);

        }

        else
        {
            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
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

            LinearLayout.LayoutParams textView1Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView1Params.weight = (float) 0.8;
            videolayout.setLayoutParams(textView1Params);
            LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView2Params.weight = (float) 0.8;
            lowerview.setLayoutParams(textView2Params);
            LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView3Params.weight = (float) 0.5;
            upperdummy.setLayoutParams(textView3Params);
            LinearLayout.LayoutParams textView4Params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0);
            textView4Params.weight = (float) 0.5;
            lowerdummy.setLayoutParams(textView4Params);

        }
    }

    @Override public void onClick(View v) {
        // The two buttons belong to the error page: one opens Wi-Fi settings, the other goes back.
        if (v == mVideoPlayButton1) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (v == mVideoPlayButton2) {
            getActivity().onBackPressed();
        } else if (v == mVideoPlayIvLcAbout) {
            stopPlaying();
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mVideoPlayNxtFrag);
            bundle.putString("topicId", mRelatedTopicID);
            bundle.putString("topicName", mRelatedTopicName);
            VideoResponse sec = new VideoResponse();
            sec.setVideoId(mVideoPlayId);
            sec.setName(name);
            sec.setVasontDescription("");
            sec.setRelatedTopicId(mRelatedTopicID);
            sec.setRelatedTopicName(mRelatedTopicName);
            sec.setCitation(mLCitation);
            bundle.putSerializable("videoResponse", sec);

            // Assigned after the bundle is filled, so the About screen gets the earlier value. The
            // Next button checks this one.
            mVideoPlayNxtFrag = "AboutHomeFragment";
            AboutHomeFragment videoPlayFragment = new AboutHomeFragment();
            videoPlayFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment,"AboutHomeFragment").addToBackStack("VideoPlayAbout")
                    .commit();

            mVideoPlayIvBmNxt.setVisibility(View.VISIBLE);
        } else if (v == mVideoPlayIvBmNxt) {
            // Next acts only after About has been opened from this screen.
            if (mVideoPlayNxtFrag.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mVideoPlayNxtFrag);

                AboutHomeFragment videoPlayFragment = new AboutHomeFragment();
                videoPlayFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment,"AboutHomeFragment").addToBackStack("videoPlayFragment")
                        .commit();
            }
        } else if (v == mVideoPlayIvBmPrevious) {
            try {
                String mSearchActivityResult = getArguments().getString("SearchActivity");
                if (VideoFragment.getVideoFragm() != null) {
                    VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);
                }
                // When opened from search with "videos", the whole activity is finished instead of
                // going back one screen.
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
            // The three Favorite slots are loaded before the lists change, so any slot naming this
            // video can be cleared.
            Favorite1Items favData = (Favorite1Items) mmStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items favData1 = (Favorite1Items) mmStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items favData2 = (Favorite1Items) mmStore.getObject("Favorite3", Favorite1Items.class);

            // save the current favorite lists
            mPutFavoriteListDetails();

            // The category, name and id lists are parallel. An add appends to all three, and a
            // removal drops the same index from each. With duplicate names, indexOf acts on the
            // first one.
            if (!mVideoPlayFavVideosTopicList.contains(name)) {
                mVideoPlayFavVideosCategoryList.add(getString(R.string.videos));

                mVideoPlayFavVideosTopicList.add(name);
                // to add a URL to the List
                mVideoPlayFavVideosUrlList.add(mVideoPlayId);
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.favoriteactive);
            } else if (mVideoPlayFavVideosTopicList.contains(name)) {
                int pos = mVideoPlayFavVideosTopicList.indexOf(name);
                if (pos != -1) {

                    if (favData.getName() != null && favData.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mmStore.putObject("Favorite1", null);
                    }
                    if (favData1.getName() != null && favData1.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mmStore.putObject("Favorite2", null);
                    }
                    if (favData2.getName() != null && favData2.getName()
                            .equals(mVideoPlayFavVideosTopicList.get(pos))) {
                        mmStore.putObject("Favorite3", null);
                    }
                    // to remove data from the list
                    mVideoPlayFavVideosCategoryList.remove(pos);
                    mVideoPlayFavVideosTopicList.remove(pos);
                    // to remove a URL from the List
                    mVideoPlayFavVideosUrlList.remove(pos);

                    // Removing a favorite also removes the topic from the four parallel shortcut
                    // lists. The first pinnedCount shortcuts are pinned, so removing one of them
                    // lowers the count. With pinnedCount 3, index 1 gives 2 and index 4 leaves 3.
                    if (mVideoPlayShortcutTopicList != null && !mVideoPlayShortcutTopicList.isEmpty()) {
                        int shortcutIndex = mVideoPlayShortcutTopicList.indexOf(name);
                        if (shortcutIndex != -1) {
                            int pinnedCount = mmStore.getInt("pinnedCount");
                            if (shortcutIndex < pinnedCount) {

                                mmStore.setInt("pinnedCount", pinnedCount - 1);

                            }
                            mVideoPlayShortcutTopicList.remove(shortcutIndex);
                            mVideoPlayShortcutUrlList.remove(shortcutIndex);
                            mVideoPlayShortcutSectionList.remove(shortcutIndex);
                            mVideoPlayShortcutChapterList.remove(shortcutIndex);

                            mmStore.putListString("medicalTopicUrl_shortcuts", mVideoPlayShortcutUrlList);
                            mmStore.putListString("medicalTopicName_shortcuts", mVideoPlayShortcutTopicList);
                            mmStore.putListString("medicalSectionName_shortcuts", mVideoPlayShortcutSectionList);
                            mmStore.putListString("medicalChapterName_shortcuts", mVideoPlayShortcutChapterList);
                        }
                    }
                }
                mVideoPlayIvBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
            }
            // persist the updated favorite lists
            mPutFavoriteListDetails();

        } else if (v == mTvRelatedTopic) {
            if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !"".equals(mRelatedTopicID) ||
                    !"".equals(mRelatedTopicName)) {
                mVideoPlayNxtFrag = "VideoPlayFrag";
                stopPlaying();
                TopicsFragment topicsFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicId", mRelatedTopicID);
                bundle.putString("topicName", mRelatedTopicName);
                VideoResponse sec = new VideoResponse();
                sec.setVideoId(mVideoPlayId);
                sec.setName(name);
                sec.setVasontDescription(mvideodsc);
                sec.setRelatedTopicId(mRelatedTopicID);
                sec.setRelatedTopicName(mRelatedTopicName);
                sec.setCitation(mLCitation);
                bundle.putSerializable("videoResponse", sec);

                topicsFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment).addToBackStack("VideoPlayFrag")
                        .commit();

                mVideoPlayIvBmNxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * The display follows the surface. The player may already be null after stopPlaying.
     */
    @Override public void surfaceCreated(SurfaceHolder arg0) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(arg0);
        }
    }

    /**
     * Sets the data source, then prepares asynchronously, and onPrepared starts playback.
     * MediaPlayer accepts setDataSource only from the idle state.
     */
    private void videopl(Uri path) {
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

    private void videopl(String path) {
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

    @Override public void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // The position is saved only while playing. When already paused, it keeps the last
                // saved value.
                position = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    /**
     * After release the field is nulled. Every control method checks for null, so controller calls
     * after this do nothing.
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

    @Override public void surfaceDestroyed(SurfaceHolder arg0) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * The controller is attached only once the media is ready, anchored to the surface container.
     */
    @Override public void onPrepared(final MediaPlayer mp) {
        controller.setMediaPlayer(this);
        controller.setAnchorView(
                (FrameLayout) mVideoPlayRootView.findViewById(R.id.videoSurfaceContainer));

        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);

    }

    @Override public int getCurrentPosition() {
        // Reports 0 whenever not playing, including while paused.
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
                // MediaPlayer.isPlaying throws IllegalStateException in some states, and that
                // counts as not playing.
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

    @Override public void toggleFullScreen() {
        // The direction of the toggle depends on whether the description is visible, not on
        // fullview. Fullscreen hides the description, location, bar and toolbar, shows the
        // spacers, and sets black backgrounds. After a toggle, fullview and fullViewflag always
        // hold opposite values. The top margin is 0 in fullscreen and 10 dp otherwise, which is 30
        // px at density 3.0.
        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            mLLLocation.setVisibility(View.GONE);
            containerr.setBackgroundColor(Color.BLACK);
            fullview = true;
            fullViewflag=false;

            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            int sampleMargin = (int)(0 * getResources().getDisplayMetrics().density );
            marginParams.topMargin = sampleMargin;


        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.WHITE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fullview = false;
            fullViewflag=true;
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            int sampleMargin = (int)(10 * getResources().getDisplayMetrics().density );
            marginParams.topMargin = sampleMargin;

        }
    }
    /**
     * Loads the video list from Json/video.json under the MSDProfessionalPT folder. If that folder
     * is missing, the back stack is popped.
     */
    private void getVideojsondata() {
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
            mVideosFraTempMediaList = new ArrayList<>();
            // The temp list is the same object as the response list, not a copy.
            mVideosFraTempMediaList = mVideosFraResponseList;
        }catch (IOException e)
        {
            // Without the list the video still plays from its arguments.
            mVideosFraResponseList = mVideosFraTempMediaList = new ArrayList<>();
            Log.w("EXCEPTION", e);
        }


    }
}
