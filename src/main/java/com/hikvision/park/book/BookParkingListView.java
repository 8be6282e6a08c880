/*
 * Receives the bookable park list and the request to open search for a city.
 */
package com.hikvision.park.book;

import com.cloud.api.bean.ParkingInfo;

import java.util.List;

public interface BookParkingListView {

    void showBookableParkings(List<ParkingInfo> parkingInfoList);

    void navigateToSearch(String cityCode);
}
