// Stand-in replacement, written for this project, of the video SDK's video: its sources by
// delivery type and its poster image.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.net.URI;
import java.util.Map;

/**
 * Holds only sources and poster, unlike the SDK's properties-based Video.
 */
public class Video {

    private final Map<DeliveryType, SourceCollection> sourceCollections;
    private final URI stillImageUri;

    public Video(Map<DeliveryType, SourceCollection> sourceCollections, URI stillImageUri) {
        this.sourceCollections = sourceCollections;
        this.stillImageUri = stillImageUri;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }

    public URI getStillImageUri() {
        return stillImageUri;
    }
}
