/*
 * Calls the bag order presenter makes on the new-order page: showing the park, plates, packages,
 * berths and dates, opening pickers and dialogs, and starting payment.
 */
package com.hikvision.park.bag;

import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * 新建包月订单页面
 */
public interface BagOrderCreateView {

    void showPlateMissingTip();

    void confirmTimePackage(BagPackage bagPackage);

    boolean ensurePackagesLoaded();

    void openChooseBerth(List<ParkingFloorInfo> floors, Berth selectBerth);

    void showDatePicker(String start, String end, String selected);

    void showPackages(List<BagPackage> packages);

    /**
     * empty is true when the server returned no packages and false when the request failed.
     */
    void onPackageFetchFailed(boolean empty);

    void onPackageSelected(BagPackage selected);

    void showBerth(String berthNo, boolean canLock, boolean canAutoLock);

    void showNoMoreBerthTip();

    void showBerthInfo(String berthNo, boolean canAutoLock);

    void showChooseBerthDialog(List<ParkingFloorInfo> floors, Berth selectBerth);

    void showChoosePackageDialog(List<BagPackage> packages, int selectPos);

    /**
     * The presenter always passes true for general berths, and for lock berths whether any berth
     * floor came back.
     */
    void setBerthTypeChecked(boolean supportGeneral, boolean supportLock);

    void clearPackage();

    void setStartEndTime(String startTime, String endTime, boolean clickable);

    void showParkInfo(String parkName, String parkAddr, boolean hasSuitable);

    /**
     * As the presenter calls it, startTime and endTime are yyyy-MM-dd or null, and berthNo is
     * empty when no lock berth is chosen.
     */
    void showPurchaseDialog(int purchaseMode, long packageId, long orderId, List<PlateInfo> plateInfos,
                            String berthNo, int bagType, int signType, int payMode, int busiType,
                            String startTime, String endTime);

    void openBagNote(long packageId);

    void showPlates(List<PlateInfo> plateInfos);
}
