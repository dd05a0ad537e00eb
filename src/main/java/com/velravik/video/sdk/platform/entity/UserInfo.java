/*
 * Carries a user's profile as read-only values. Name, alias, signature and photo URL are fixed by
 * the constructor and exposed only through getters. There are no setters or checks, so any
 * argument, including null, is stored as given.
 */
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = -2296937493272621032L;
    protected String userName;
    protected String alias;
    protected String sign;
    protected String photoUrl;

    public UserInfo(String userName, String alias, String sign, String photoUrl) {
        this.userName = userName;
        this.alias = alias;
        this.sign = sign;
        this.photoUrl = photoUrl;
    }

    /**
     * 获取用户名
     *
     * @return
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 获取昵称
     *
     * @return
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 获取签名
     *
     * @return
     */
    public String getSign() {
        return sign;
    }

    /**
     * 获取头像的url地址
     *
     * @return
     */
    public String getPhotoUrl() {
        return photoUrl;
    }
}
