/*
 * Reuses the favourite and about controls of CommonWebView on a layout of its own that has no web
 * view. For that reason onCreateView never calls the base version and assigns the inherited fields
 * itself. The MediaPlayer is created and prepared in onCreateView, driven by the play button,
 * paused in onPause and released in onDestroyView, so each view has exactly one player. Clicks on
 * play and previous are handled here, and the rest go to the base.
 */
package com.mivonia.professionalPortugese.ui.resources;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.utils.StorageUtil;

/**
 * Plays the sound at audioPath, with play and pause, under its name (audioName) and description.
 * It has no web page: it shares CommonWebView's title, about and favourite handling, the
 * favourite's category being the audio label with the description.
 */
public class ResourceAudioDetailFragment extends CommonWebView {

    private MediaPlayer mMediaPlayer;
    private Button mBtnAudioPlay;

    @Override
    protected String getPageUrl() {
        return getArguments().getString("audioPath");
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("audioName");
    }

    @Override
    protected String getFavoritePrefix() {
        return "resource";
    }

    @Override
    protected String getFavoriteCategory() {
        // Example: the description Heart murmur gives the audio label, then a slash, then Heart
        // murmur.
        return getString(R.string.audio) + "/" + getArguments().getString("description");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resource_audio_detail, container, false);
        // Assigned here because the base onCreateView is skipped, and it must be set before
        // showFavoriteState runs below.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ((TextView) view.findViewById(R.id.mTvAudioName)).setText(getPageTitle());
        ((TextView) view.findViewById(R.id.mTvAudioDescription)).setText(getArguments().getString("description"));
        mBtnAudioPlay = view.findViewById(R.id.mBtnAudioPlay);
        mIvBmbFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mIvBmbPrevious = view.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = view.findViewById(R.id.mIvLcAbout);
        // All four controls share this fragment as their listener, and onClick tells them apart by
        // identity.
        for (View control : new View[] {mBtnAudioPlay, mIvBmbFavorite, mIvBmbPrevious, mIvLcAbout}) {
            control.setOnClickListener(this);
        }
        showFavoriteState();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mBtnAudioPlay.setText(R.string.play);
            }
        });
        try {
            mMediaPlayer.setDataSource(getPageUrl());
            // prepare() blocks until the source is ready and throws if the path is bad; disabling
            // play then keeps start() from ever reaching an unprepared player.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            mBtnAudioPlay.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnAudioPlay) {
            // After playback completes, isPlaying is false, so the next press starts the sound
            // again from the beginning.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mBtnAudioPlay.setText(R.string.play);
            } else {
                mMediaPlayer.start();
                mBtnAudioPlay.setText(R.string.pause);
            }
        } else if (v == mIvBmbPrevious) {
            // Leaves through the activity's back handling instead of the base click handling.
            getActivity().onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing on leave stops the sound from continuing behind other screens and keeps the
        // button label in step.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mBtnAudioPlay.setText(R.string.play);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player built in onCreateView; a later view builds a new one.
        mMediaPlayer.release();
    }
}
