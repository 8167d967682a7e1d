/*
 * Holds the code and message of a server reply; isValid is true only when code equals CODE_OK.
 */
package com.calnovia.bimgis.bean;

/**
 * 服务器返回的外层结构 {code, message}；code 为 200 时表示成功
 */
public class BaseObj {
    public static final int CODE_OK = 200;

    private int code;
    private String message;

    public boolean isValid() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
