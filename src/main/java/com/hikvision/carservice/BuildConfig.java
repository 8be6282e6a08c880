package com.hikvision.carservice;

/**
 * 自动生成的类，包括了一系列常量，如编译类型，版本名称，应用ID等
 * 用双引号("")括起来的字符串，类型为String
 * 没有双引号(""）括起来的数字，布尔类型的变量，其Java类型是boolean
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;//是否是测试版
  public static final String APPLICATION_ID = "com.hikvision.park.wafangdian";//app id
  public static final String BUILD_TYPE = "release";//编译类型
  public static final String FLAVOR = "wafangdian";//不同类型的标识
  public static final int VERSION_CODE = 10105;//app版本号
  public static final String VERSION_NAME = "1.1.5";//版本名称
  // Fields from build type: release
  public static final String SERVER_URL = "http://www.parking.example:8018/";//正式环境 服务器地址
}
