/*
 * Mutable holder for one video entry, with a setter for every field so items can be built or
 * adjusted after parsing. It is Serializable so it can travel between screens.
 */
package com.mivonia.professionalPortugese.model;

import java.io.Serializable;

/**
 * A video of video.json: its catalog id, name, description, citation and related topic; online
 * unless a copy of it is kept in DownloadVideos.
 */
public class VideoResponse implements Serializable {

    private String videoId;
    private String name;
    private String vasontDescription;
    private String citation;
    private String relatedTopicId;
    private String relatedTopicName;
    /**
     * Starts true, so a video counts as online until setIsOnline(false) marks a kept copy. JSON
     * without this key keeps the default, because the field initializer runs in the implicit
     * constructor.
     */
    private boolean isOnline = true;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVasontDescription() {
        return vasontDescription;
    }

    public void setVasontDescription(String vasontDescription) {
        this.vasontDescription = vasontDescription;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
