/*
 * Mutable bean for one stored chat message: sender, recipient, timestamp, content, id and read
 * flag, all as Strings.
 */
package com.sytanex.enterprise.service.entity;

/**
 * A row of the records table. atWhen is the timestamp in milliseconds as text; isRead is
 * "true" or "false".
 */
public class ChatMessageDto {
    private String fromWho;
    private String toWho;
    /**
     * Public unlike the other fields, so it can be read or written directly as well as through
     * getAtWhen and setAtWhen.
     */
    public String atWhen;
    private String withContent;
    private String id;
    /**
     * Text, not a boolean: compare it with "true" rather than testing it directly.
     */
    private String isRead;

    public String getFromWho() {
        return fromWho;
    }

    public void setFromWho(String fromWho) {
        this.fromWho = fromWho;
    }

    public String getToWho() {
        return toWho;
    }

    public void setToWho(String toWho) {
        this.toWho = toWho;
    }

    public String getAtWhen() {
        return atWhen;
    }

    public void setAtWhen(String atWhen) {
        this.atWhen = atWhen;
    }

    public String getWithContent() {
        return withContent;
    }

    public void setWithContent(String withContent) {
        this.withContent = withContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
