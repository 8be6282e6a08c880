/*
 * Holds the state of one new bag order between the view and the server. initData stores the rule
 * and the parks, then calls loadPackages. That method fills the package list and, only when the
 * list is non-empty, the berth floors. Choices from the view come back through selectPackage,
 * setStartDate, selectBerth and setPlates, and createOrder hands the result to the purchase
 * dialog. Server callbacks use the view only while it is attached, but the selection methods call
 * getView directly and expect an attached view.
 */
package com.hikvision.park.bag;

import android.text.TextUtils;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.Berth;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.logging.PLog;
import com.hikvision.park.common.base.BasePresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新建包月订单：加载规则的套餐和空着的带锁车位，记下所选的车辆、套餐、车位和开始日期，下单时交给支付对话框。
 * 按月套餐（pkgType 1）从开始日起算 duration 个月，按天套餐（3）算 duration 天；按次套餐（2）没有起止日期
 */
public class BagOrderCreatePresenter extends BasePresenter<BagOrderCreateView> {

    private long bagRuleId;
    private List<ParkingInfo> parkInfos;
    /**
     * Final, so the same list object is kept; setPlates replaces its contents, and createOrder
     * passes on a copy.
     */
    private final List<PlateInfo> plates = new ArrayList<>();
    private List<BagPackage> packages = new ArrayList<>();
    /**
     * Null until a package is confirmed; setStartDate needs it set, because it reads the type, the
     * duration and the start bounds.
     */
    private BagPackage selected;
    private List<ParkingFloorInfo> floors = new ArrayList<>();
    /**
     * Null means no lock berth is chosen; onLockBerthTypeChecked leaves a non-null berth as it is.
     */
    private Berth berth;
    /**
     * Both dates are yyyy-MM-dd strings. They are null before any period package is chosen and
     * after a per-count package is chosen.
     */
    private String startDate;
    private String endDate;

    public void initData(String plateNo, int plateColor, long bagRuleId, List<ParkingInfo> parkInfos) {
        this.bagRuleId = bagRuleId;
        // parkInfos must hold at least one entry: loadPackages shows the first park and reports
        // whether there are more than one.
        this.parkInfos = parkInfos;
        // A null or empty plate number adds nothing, so the plate list stays empty until
        // setPlates.
        if (!TextUtils.isEmpty(plateNo)) {
            plates.add(new PlateInfo(plateNo, plateColor));
        }
        loadPackages();
    }

    public void loadPackages() {
        ApiClient apiClient = ApiClient.create(getContext());
        apiClient.bagPackages(bagRuleId).subscribe(list -> {
            // Stored even when the view is gone, so showMorePackages still has the list later.
            packages = list;
            if (!isViewAttached()) {
                return;
            }
            ParkingInfo park = parkInfos.get(0);
            getView().showParkInfo(park.getParkingName(), park.getParkingAddr(), parkInfos.size() > 1);
            getView().showPlates(plates);
            // An empty list is reported as empty (true), which differs from a failed request, and
            // berths are then not requested.
            if (list.isEmpty()) {
                getView().onPackageFetchFailed(true);
                return;
            }
            getView().showPackages(list);
            // Berths are requested only after a non-empty package list. General berths are always
            // offered, lock berths only when at least one floor comes back; a berth failure goes
            // to showError and leaves floors empty.
            apiClient.bagBerths(bagRuleId).subscribe(result -> {
                floors = result;
                if (isViewAttached()) {
                    getView().setBerthTypeChecked(true, !floors.isEmpty());
                }
            }, this::showError);
        }, throwable -> {
            if (isViewAttached()) {
                // On failure the view clears the shown package and is told false, meaning the
                // request failed rather than came back empty.
                getView().clearPackage();
                getView().onPackageFetchFailed(false);
            }
        });
    }

    public void setPlates(List<PlateInfo> plateInfos) {
        plates.clear();
        plates.addAll(plateInfos);
        getView().showPlates(plates);
    }

    /**
     * 换成按次套餐前先让用户确认
     */
    public void selectPackage(BagPackage bagPackage) {
        // A per-count package (type 2) asks for confirmation only when it is a different object
        // from the current selection. Choosing the selected one again, or a package of any other
        // type, goes straight on.
        if (bagPackage.getPkgType() == 2 && bagPackage != selected) {
            getView().confirmTimePackage(bagPackage);
        } else {
            onTimePackageConfirmed(bagPackage);
        }
    }

    public void onTimePackageConfirmed(BagPackage bagPackage) {
        selected = bagPackage;
        getView().onPackageSelected(bagPackage);
        if (bagPackage.getPkgType() == 2) {
            // Per-count packages have no period, so both dates are cleared and the time row is
            // shown blank and not clickable.
            startDate = endDate = null;
            getView().setStartEndTime("", "", false);
            return;
        }
        String min = bagPackage.getMinStartTime();
        String max = bagPackage.getMaxStartTime();
        // Plain string comparison works because yyyy-MM-dd strings sort in date order. A start
        // inside [min, max] is kept when the package changes; otherwise the package's default
        // start is used.
        boolean keep = startDate != null && startDate.compareTo(min) >= 0 && startDate.compareTo(max) <= 0;
        setStartDate(keep ? startDate : bagPackage.getDefaultStartTime());
        // setStartDate has already run, so the picker opens on the start date just set.
        getView().showDatePicker(min, max, startDate);
    }

    /**
     * 开始日期（yyyy-MM-dd），结束日期随所选套餐算出
     */
    public void setStartDate(String start) {
        startDate = start;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar end = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so the end date is then
            // counted from today.
            end.setTime(format.parse(start));
        } catch (ParseException e) {
            PLog.e(e);
        }
        // Monthly packages (type 1) add months and every other type adds days; one day is then
        // taken off, so the period includes its start day. A start on the 10th with one month ends
        // on the 9th of the next month. A start on the 31st plus one month in a 30-day month
        // clamps to the 30th and then ends on the 29th.
        end.add(selected.getPkgType() == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, selected.getDuration());
        end.add(Calendar.DAY_OF_MONTH, -1);
        endDate = format.format(end.getTime());
        // The date row is clickable only when the package allows more than one start day, that is,
        // when its min and max start differ.
        getView().setStartEndTime(startDate, endDate,
                !selected.getMinStartTime().equals(selected.getMaxStartTime()));
    }

    public void showMorePackages() {
        // With nothing selected, indexOf gives -1.
        getView().showChoosePackageDialog(packages, packages.indexOf(selected));
    }

    /**
     * 选了带锁车位：还没有车位时取第一个空着的
     */
    public void onLockBerthTypeChecked() {
        if (berth != null) {
            return;
        }
        // No floors means no free lock berth: the tip is shown and the berth row is reset with all
        // flags false.
        if (floors.isEmpty()) {
            getView().showNoMoreBerthTip();
            getView().showBerth(null, false, false);
            return;
        }
        // Takes the first berth of the first floor, which must hold at least one berth.
        selectBerth(floors.get(0).getBerths().get(0));
    }

    /**
     * 只有一层时在对话框里选，多层时打开选车位页面
     */
    public void chooseBerth() {
        // One floor, or none at all, uses the dialog; more than one floor opens the page.
        if (floors.size() > 1) {
            getView().openChooseBerth(floors, berth);
        } else {
            getView().showChooseBerthDialog(floors, berth);
        }
    }

    /**
     * @param berth 为 null 时不要带锁车位
     */
    public void selectBerth(Berth berth) {
        this.berth = berth;
        // A null berth clears the choice but leaves the view's berth row as it was.
        if (berth != null) {
            getView().showBerthInfo(berth.getBerthNo(), berth.canAutoLock());
        }
    }

    public void showRule() {
        // 0 is sent when no package is selected.
        getView().openBagNote(selected == null ? 0 : selected.getPackageId());
    }

    /**
     * @param payMethod 1 余额、2 微信、3 支付宝
     */
    public void createOrder(int payMethod) {
        // Plates are checked before the package, so with both missing only the plate tip appears.
        if (plates.isEmpty()) {
            getView().showPlateMissingTip();
            return;
        }
        if (selected == null) {
            getView().ensurePackagesLoaded();
            return;
        }
        // Passes purchase mode 1, order id 0, sign type 0 and busi type 1. A copy of the plates is
        // passed, so a later setPlates does not change the dialog's list. The berth number is
        // empty without a lock berth, bag type is 1 for monthly and 2 for the other types, and
        // both dates are null for per-count packages.
        getView().showPurchaseDialog(1, selected.getPackageId(), 0, new ArrayList<>(plates),
                berth == null ? "" : berth.getBerthNo(), selected.getPkgType() == 1 ? 1 : 2, 0,
                payMethod, 1, startDate, endDate);
    }
}
