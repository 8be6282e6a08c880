/*
 * Request to "asc/advertising/addClickNum" that carries one int id; it has the same shape as
 * HomeDialogNumApi but a different path.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class MyAdviceClickNumApi implements IRequestApi {


    /**
     * 广告id
     */
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Returns this; id stays 0 when it is not set.
     */
    public MyAdviceClickNumApi setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "asc/advertising/addClickNum";
    }
}
