/*
 * Pairs a banner image address with an optional label that stays null until setLabel is called.
 */
package com.sytanex.enterprise.service.bean;

public class MainBannerBean {
    private String url;
    private String label;

    /**
     * Declaring this constructor removes Java's default no-argument one, so every instance needs a
     * url.
     */
    public MainBannerBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
