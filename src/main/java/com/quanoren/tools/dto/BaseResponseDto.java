package com.quanoren.tools.dto;

/**
 * Common part of every answer: code 1 is success, any other code comes with a msg.
 */
public class BaseResponseDto {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
