package com.calnovia.bimgis.bean;

/**
 * 登录 token 或七牛上传 token：{token}
 */
public class Token {
    /**
     * One class serves both kinds of token. Nothing here tells them apart.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
