/*
 * Request description for the "asc/adpopup/addClickNum" endpoint; the library joins getApi to its
 * configured server address and sends the id field.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class HomeDialogNumApi implements IRequestApi {


    /**
     * 广告id
     */
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Returns this so the call can be chained; if never called, id stays 0.
     */
    public HomeDialogNumApi setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "asc/adpopup/addClickNum";
    }
}
