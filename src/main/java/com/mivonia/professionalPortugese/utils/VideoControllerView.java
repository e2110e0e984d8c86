/*
 * A horizontal bar built in code with a play/pause button, a seek bar and a full-screen button,
 * all acting through the MediaPlayerControl given to setMediaPlayer. show makes the bar visible,
 * starts a once-a-second refresh of labels and progress that ends once the bar is gone, and
 * schedules the hide. Any button press or finished seek calls show again, which restarts the
 * count. setMediaPlayer must come first, because show does nothing without a player.
 */
package com.mivonia.professionalPortugese.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mivonia.professionalPortugese.R;

/**
 * The player's controls over the bottom of the video: play/pause, a seek bar and the full-screen
 * toggle. show() shows them for a few seconds.
 */
public class VideoControllerView extends LinearLayout {

    /**
     * These are the calls the controls make on the player. Positions and the duration share one
     * unit, since the seek bar's range is the duration.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Milliseconds the bar stays up after the last show.
     */
    private static final int SHOW_TIME = 3000;
    private MediaPlayerControl mPlayer;
    private final Button mPauseButton;
    private final Button mFullScreenButton;
    private final SeekBar mProgress;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    /**
     * Reposts itself each second only while visible, so the first run after mHide has hidden the
     * bar is the last.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        // Black at alpha 160 of 255, so the video shows through.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        setGravity(Gravity.CENTER_VERTICAL);
        mPauseButton = new Button(context);
        mProgress = new SeekBar(context);
        mFullScreenButton = new Button(context);
        addView(mPauseButton);
        // Width 0 with weight 1 makes the seek bar take the space the two buttons leave.
        addView(mProgress, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(mFullScreenButton);
        // The bar starts GONE and only show, with a player set, makes it visible, so mPlayer is
        // set whenever a button can be pressed.
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    if (mPlayer.canPause()) {
                        mPlayer.pause();
                    }
                } else {
                    mPlayer.start();
                }
                show();
            }
        });
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer.toggleFullScreen();
                show();
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user seek, and only in a direction the player allows.
                // Progress set by refresh has fromUser false and is ignored.
                boolean forward = progress > mPlayer.getCurrentPosition();
                if (fromUser && (forward ? mPlayer.canSeekForward() : mPlayer.canSeekBackward())) {
                    mPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the bar up while the thumb is dragged; onStopTrackingTouch restarts the
                // countdown.
                removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Puts the controls at the bottom of the given video container.
     */
    public void setAnchorView(FrameLayout anchor) {
        // A view can have only one parent, so the bar leaves its old container before joining the
        // new one; otherwise addView would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the controls, once a player is set, and hides them a few seconds later.
     */
    public void show() {
        if (mPlayer == null) {
            return;
        }
        setVisibility(VISIBLE);
        // Removing a pending refresh before running it keeps a single once-a-second chain, however
        // often show is called.
        removeCallbacks(mRefresh);
        mRefresh.run();
        removeCallbacks(mHide);
        postDelayed(mHide, SHOW_TIME);
    }

    private void refresh() {
        mPauseButton.setText(mPlayer.isPlaying() ? R.string.video_pause : R.string.video_play);
        mFullScreenButton.setText(mPlayer.isFullScreen() ? R.string.video_exit_full_screen : R.string.video_full_screen);
        int duration = mPlayer.getDuration();
        mProgress.setMax(duration);
        mProgress.setProgress(mPlayer.getCurrentPosition());
        // Example: a 200000 ms video buffered at 25 percent marks 50000 as the secondary progress.
        mProgress.setSecondaryProgress(duration * mPlayer.getBufferPercentage() / 100);
    }
}
