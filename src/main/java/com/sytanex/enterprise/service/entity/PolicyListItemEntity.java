/*
 * Mutable bean for one entry of a policy list: id, title, content, time and count, each a String
 * null until set.
 */
package com.sytanex.enterprise.service.entity;

public class PolicyListItemEntity {
    private String id;
    private String title;
    private String content;
    private String time;
    /**
     * A count held as text; parse it before doing any arithmetic.
     */
    private String count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
