/*
 * Mutable bean holding a phone number and an auth code, each null until its setter is called.
 */
package com.sytanex.enterprise.service.dto;

public class RegisterApiRequestDto {
    private String phone;
    private String authCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
