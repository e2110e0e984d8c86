// Stand-in replacement, written for this project, of the video SDK's sources of one delivery
// type.
package com.brightcove.player.model;

import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = sources;
    }

    public Set<Source> getSources() {
        return sources;
    }
}
