/*
 * Immutable value holder for one search-database row. The constructor sets every field, and the
 * getters only read them.
 */
package com.mivonia.professionalPortugese.db;

/**
 * One row of the content's search database: a title with its content type and the values its
 * detail screen needs.
 */
public class DbData {

    private String title;
    private String type;
    private String url;
    private String figuresDescription;
    private String figuresCopyright;
    private String relatedTopicId;
    private String relatedTopicName;

    public DbData(String title, String type, String url, String figuresDescription,
                  String figuresCopyright, String relatedTopicId, String relatedTopicName) {
        this.title = title;
        this.type = type;
        this.url = url;
        this.figuresDescription = figuresDescription;
        this.figuresCopyright = figuresCopyright;
        this.relatedTopicId = relatedTopicId;
        this.relatedTopicName = relatedTopicName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }
}
