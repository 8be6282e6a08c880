/*
 * Screen contract: the full list on refresh, change notices on appends, and an end-of-list marker.
 */
package com.hikvision.park.user.park.record;

import com.cloud.api.bean.ParkRecordInfo;

import java.util.List;

/**
 * 缴费记录列表界面
 */
public interface ParkingPayRecordListView {

    void showRecords(List<ParkRecordInfo> records);

    void notifyDataChanged();

    void showNoMore();
}
