/*
 * Read-only pair of phone and avatar values, read by ActivityUserinfoBinding.
 */
package com.calnovia.bimgis.bean;

/**
 * 登录用户信息：{phone, avatar}
 */
public class User {
    private String phone;
    private String avatar;

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }
}
