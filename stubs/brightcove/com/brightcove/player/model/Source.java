// Stand-in replacement, written for this project, of the video SDK's video source: its URL and
// its properties, among them "size" (Integer, in bytes).
package com.brightcove.player.model;

import java.util.Map;

public class Source {

    private final Map<String, Object> properties;

    public Source(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getUrl() {
        return (String) properties.get("url");
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
