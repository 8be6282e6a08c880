/*
 * Validates phone number text.
 */
package com.hikvision.common.util;

/**
 * 输入校验
 */
public class InspectionUtils {

    /**
     * 是否 11 位手机号（1 开头）
     */
    public static boolean isPhoneNum(String phone) {
        // matches tests the whole string, so spaced text such as 138 0000 0001 fails, and null
        // fails too.
        return phone != null && phone.matches("1\\d{10}");
    }
}
