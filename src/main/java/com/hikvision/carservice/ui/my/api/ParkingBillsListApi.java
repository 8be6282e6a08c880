/*
 * Request to "hpc/invoice/parking" that carries the same pageSize and lastId string pair as
 * ParckingOrderListApi, but no state field.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class ParkingBillsListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/invoice/parking";
    }

    /**
     * 请求条件,条数
     */
    private String pageSize;

    /**
     * 滚动id
     */
    private String lastId;

    public String getPageSize() {
        return pageSize;
    }

    public ParkingBillsListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getLastId() {
        return lastId;
    }

    /**
     * Returns this for chaining; both paging fields start as null until they are set.
     */
    public ParkingBillsListApi setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

}
