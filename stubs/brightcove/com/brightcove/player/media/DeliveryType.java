// Stand-in replacement, written for this project, of the video SDK's delivery types: the app
// plays the MP4 sources only.
package com.brightcove.player.media;

public enum DeliveryType {
    /**
     * Only MP4; the SDK also has HLS and DASH.
     */
    MP4
}
