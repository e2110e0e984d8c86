/*
 * Read-only holder for one news article parsed from the news service's JSON: title, image address
 * and article address. It is Serializable so it can be passed between screens.
 */
package com.mivonia.professionalPortugese.model;

import java.io.Serializable;

/**
 * A news article of the publisher service.
 */
public class NewsMediaResponse implements Serializable {

    private String title;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
