/*
 * Loads the user's paid parking records page by page into one list that the view keeps. A start of
 * 0 empties the list and hands it to the view again; any other start appends to it and only asks
 * for a refresh. requestMoreRecords takes the next offset from the list size. It does nothing
 * while a request is running or after a short page.
 */
package com.hikvision.park.user.park.record;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录：每页 10 条，加载更多接在已有的记录后面
 */
public class ParkingPayRecordListPresenter extends BasePresenter<ParkingPayRecordListView> {

    private static final int PAGE_SIZE = 10;
    /** 页面的列表一直用这一个对象 */
    private final List<ParkRecordInfo> records = new ArrayList<>();
    private boolean loading;
    private boolean noMore;

    /**
     * @param start 从第几条起，0 为刷新
     */
    public void requestRecords(int start) {
        loading = true;
        ApiClient.create(getContext()).getPayRecords(start, PAGE_SIZE).subscribe(list -> {
            loading = false;
            if (start == 0) {
                records.clear();
            }
            // The list is updated even when the view is detached, so its size always matches the
            // next offset.
            records.addAll(list);
            // A short page ends paging. For example, 7 records out of 10 means there are no more.
            // Exactly 10 allows one more request, which may come back empty.
            noMore = list.size() < PAGE_SIZE;
            if (!isViewAttached()) {
                return;
            }
            if (start == 0) {
                getView().showRecords(records);
            } else {
                getView().notifyDataChanged();
            }
            if (noMore) {
                getView().showNoMore();
            }
        }, e -> {
            loading = false;
            showError(e);
        });
    }

    public void requestMoreRecords() {
        if (!loading && !noMore) {
            requestRecords(records.size());
        }
    }
}
