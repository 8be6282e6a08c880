/*
 * Request description for the current user's feedback list at ugc/feedback/listByUserId. It is
 * paged by pageSize and pageNum, both held as strings rather than numbers.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 意见反馈记录列表
 */
public final class FeedbackRecordsApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/feedback/listByUserId";
    }


    private String pageSize;
    public String getPageSize() {
        return pageSize;
    }

    public FeedbackRecordsApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String pageNum;
    public String getPageNum() {
        return pageNum;
    }

    public FeedbackRecordsApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
