package com.sytanex.enterprise.service.dto;

/**
 * A public text (service agreement or privacy policy) as HTML.
 */
public class AgreementDto {
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
