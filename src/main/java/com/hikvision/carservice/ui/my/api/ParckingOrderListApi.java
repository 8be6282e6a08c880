/*
 * Request to "hpc/parking/order/list" that carries an int state, a pageSize string and a lastId
 * string. pageSize and lastId are the paging inputs, and both are held as strings rather than
 * numbers.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  停车订单列表
 */
public final class ParckingOrderListApi implements IRequestApi {


    /**
     *订单类型
     */
    private int state;

    /**
     *请求条件,条数
     */
    private String pageSize;

    /**
     *请求条件，滚动id
     */
    private String lastId;

    public int getState() {
        return state;
    }

    public ParckingOrderListApi setState(int state) {
        this.state = state;
        return this;
    }

    public String getPageSize() {
        return pageSize;
    }

    /**
     * pageSize is a String, so a numeric page size has to be turned into text before this call;
     * nothing here checks its content.
     */
    public ParckingOrderListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getLastId() {
        return lastId;
    }

    /**
     * Returns this; lastId stays null when it is never set.
     */
    public ParckingOrderListApi setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    @Override
    public String getApi() {
        return "hpc/parking/order/list";
    }
}
