/*
 * Page callbacks for showing and hiding a loading indicator and for reporting request error
 * messages.
 */
package com.hikvision.carservice.base;

/**
 * 页面基础回调
 */
public interface BaseView {

    void showLoading(String content);

    void dismissLoading();

    void httpError(String displayMessage);
}
