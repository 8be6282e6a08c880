/*
 * Request to "hpc/oneBag/bags" that carries one int listType chosen by the caller.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class MonthCardListApi implements IRequestApi {



    @Override
    public String getApi() {
        return "hpc/oneBag/bags";
    }
    /**
     * 列表类型
     */
    private int listType;

    public int getListType() {
        return listType;
    }

    /**
     * Returns this for chaining; if this is never called, listType stays 0.
     */
    public MonthCardListApi setListType(int listType) {
        this.listType = listType;
        return this;
    }
}
