package com.sytanex.enterprise.service.dto;

/**
 * password is the MD5 hex of what the user typed.
 */
public class LoginWithPsdApiRequestDto {
    private String phone;
    private String password;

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
}
