/*
 * Mutable bean for one video list item: id, name, cover address and video reference, all Strings
 * that stay null until set.
 */
package com.sytanex.enterprise.service.entity;

/**
 * url is the cover picture's full address; video as the server gives it.
 */
public class VideoListItemEntity {
    /**
     * Id stays text and is passed back as received.
     */
    private String id;
    private String name;
    private String url;
    private String video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
