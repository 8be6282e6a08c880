/*
 * Holds one user's profile as a Serializable data class. Most counts and IDs are kept as strings,
 * while the wallet balance is an Int and the car list is a nullable list of UserCarBeanItem.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * Every field has a default, so an instance can be built with no arguments. Only driverId, city
 * and hasPassword can change after construction.
 */
data class UserInfoBean(
        /** 车主ID */
        var driverId: String = "0",
        //城市
        var city: String = "",
        /** 车数量 */
        val carNum: String = "0",
        /** 优惠券数量 */
        val coupon: String = "",
        /** 用户ID */
        val id: String = "",
        /** 头像 */
        val image: String = "",
        /** 月卡数量 */
        val monthlyCard: String = "",
        /** 昵称 */
        val nickName: String = "",
        /** 电话号码 */
        val phone: String = "",
        val point: String = "",
        val sex: String = "",
        /** 车辆列表 */
        val userCarList: List<UserCarBeanItem>? = null,
        /** 钱包余额 */
        val wallet: Int = 0,
        //生日
        val birthday: String? = "",
        //等级
        val level: String = "",
        //登录设置密码会员
        var hasPassword: Boolean = false) : Serializable
