/*
 * Carries a feedback submission as three independent strings. No field is required by this class,
 * so an unset image just stays null.
 */
package com.sytanex.enterprise.service.dto;

/**
 * image is the uploaded screenshot's path.
 */
public class InsertFeedbackRequestDto {
    private String title;
    private String detail;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
