/*
 * Request bean for a password change: the phone number, the new password and the auth code, all
 * Strings that stay null until their setters run.
 */
package com.sytanex.enterprise.service.dto;

/**
 * password is the MD5 hex of the new password.
 */
public class UpdatePsdApiRequestDto {
    private String phone;
    private String password;
    /**
     * Same field name as in RegisterApiRequestDto.
     */
    private String authCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
