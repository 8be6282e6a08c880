/*
 * Request to "ugc/user/update" that carries nickname, sex and birthday strings plus a java.io.File
 * image. All four setters return this, so callers can set only the fields they need and leave the
 * rest null.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * 修改用户信息
 */
public final class UserInfoUpdateApi implements IRequestApi {


    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 性别
     */
    private String sex;

    /**
     * 生日
     */
    private String birthday;


    /**
     * 图片文件
     */
    private File img;

    @Override
    public String getApi() {
        return "ugc/user/update";
    }

    public String getNickName() {
        return nickName;
    }

    public UserInfoUpdateApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getSex() {
        return sex;
    }

    /**
     * sex is a free String; no allowed values are enforced here.
     */
    public UserInfoUpdateApi setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserInfoUpdateApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public File getImg() {
        return img;
    }

    /**
     * Only the File reference is stored; nothing here checks that the file exists or can be read
     * before the request is built.
     */
    public UserInfoUpdateApi setImg(File img) {
        this.img = img;
        return this;
    }
}
