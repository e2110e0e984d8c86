// Stand-in replacement, written for this project, of the video SDK's catalog callback.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {

    void onVideo(Video video);

    void onError(String error);
}
