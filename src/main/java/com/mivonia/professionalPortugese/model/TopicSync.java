/*
 * Holds the topicsyncdate reply; DownloadActivity.syncDay reads topicSyncDate and expects a date
 * followed by T and a time.
 */
package com.mivonia.professionalPortugese.model;

/**
 * The content service's answer to topicsyncdate: the date of the newest content.
 */
public class TopicSync {

    private String topicSyncDate;
    private String updateFull;

    public String getTopicSyncDate() {
        return topicSyncDate;
    }

    public String getUpdateFull() {
        return updateFull;
    }
}
