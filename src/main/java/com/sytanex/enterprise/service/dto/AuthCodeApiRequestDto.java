/*
 * Request body for an auth-code call that carries a phone number and a model code, which each of
 * the four mode methods sets to one fixed string.
 */
package com.sytanex.enterprise.service.dto;

public class AuthCodeApiRequestDto {

    public String phone;
    /**
     * Holds the code from the last mode method called, and stays null if none is called.
     */
    public String model;

    public void setModeRegister() {
        //模块：1注册，2修改密码，3登陆，4修改信息
        model = "1";
    }
    public void setModeChangePsd() {
        //模块：1注册，2修改密码，3登陆，4修改信息
        model = "2";
    }

    public void setModeLogin() {
        //模块：1注册，2修改密码，3登陆，4修改信息
        model = "3";
    }

    public void setModeChangeInfo() {
        //模块：1注册，2修改密码，3登陆，4修改信息
        model = "4";
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
