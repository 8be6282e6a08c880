/*
 * Builds a notice-page URL by putting type into the "{type}" placeholder of H5_NOTICE and
 * appending "&id=" only for a positive id.
 */
package com.hikvision.park.common.web;

import com.hikvision.carservice.constants.HttpConstants;

/**
 * 说明页地址：98 服务条款，99 隐私政策（与本程序的 H5_NOTICE 同一编号）
 */
public class WebUrlBuilder {

    public static String build(int type, long id) {
        String url = HttpConstants.H5_NOTICE.replace("{type}", String.valueOf(type));
        return id > 0 ? url + "&id=" + id : url;
    }
}
