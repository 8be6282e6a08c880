/*
 * Gson-filled user from ugc/user/info. The transient password fields are set only on the client
 * and never come from or go to JSON.
 */
package com.cloud.api.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户信息（ugc/user/info），另记登录用的密码、密码类型和用户类型
 */
public class UserInfo {

    /**
     * Filled from the JSON key "id".
     */
    @SerializedName("id")
    private String userId;
    private String phone;
    private String carNum;
    private String city;
    /**
     * transient makes Gson skip these three fields in both directions, so they hold only what the
     * setters put in.
     */
    private transient String password;
    private transient int passwordType;
    private transient int userType;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 是否已绑定车辆
     */
    public boolean hasVehicle() {
        // "0", an empty string and null all mean no vehicle; "2", for example, means at least one.
        return carNum != null && !"0".equals(carNum) && !carNum.isEmpty();
    }

    /**
     * 推送标签：所在城市
     */
    public Set<String> getTags() {
        // Returns a new set each call, with one element when city is set and empty otherwise.
        Set<String> tags = new HashSet<>();
        if (city != null && !city.isEmpty()) {
            tags.add(city);
        }
        return tags;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
