/*
 * Data holder for one resource item, filled by Gson from JSON, which sets the private fields
 * directly because only isOnline has a setter. It is Serializable so an item can travel in a
 * Bundle or Intent.
 */
package com.mivonia.professionalPortugese.model;

import java.io.Serializable;

/**
 * A resource item (image, figure, audio, table, quiz, lab test, 3D model, lab value, calculator)
 * as the content's JSON files and the media service give it.
 */
public class MediaResponse implements Serializable {

    private String title;
    private String description;
    private String extension;
    private String sectionName;
    private String tableUrl;
    private String tag;
    private String topicId;
    private String url;
    /**
     * Starts false unless the JSON or setIsOnline sets it.
     */
    private boolean isOnline;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
