/*
 * Holds one banner page's data in five mutable string properties. Each getter and setter stores or
 * returns its value unchanged with no checks, so any field may be null until it is set.
 */
package com.sytanex.enterprise.service.bean;

/**
 * A banner page: picture address, name, and a text (content or detail, per adapter).
 */
public class CompanyBannerBean {
    /**
     * id is text, so compare ids with equals; == on strings tests identity, not content.
     */
    private String id;
    private String url;
    private String name;
    private String content;
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
