/*
 * Mutable holder for one favourite shown in a home slot. Its setters fill in the name, the
 * category entry and the URL taken from the favourite lists.
 */
package com.mivonia.professionalPortugese.model;

/**
 * A favourite held by a home slot: its name, its category entry (type) and its url.
 */
public class Favorite1Items {

    private String name;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
