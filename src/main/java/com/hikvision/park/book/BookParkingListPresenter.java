/*
 * Loads the bookable parks around the current position each time a view attaches, and shows them
 * if the view is still attached. It also sends the view to search with the stored city.
 */
package com.hikvision.park.book;

import com.cloud.api.ApiClient;
import com.hikvision.carservice.util.FunUtils;
import com.hikvision.carservice.util.PreferenceUtil;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 可预订车场：页面一打开就按当前位置加载
 */
public class BookParkingListPresenter extends BasePresenter<BookParkingListView> {

    @Override
    public void attachView(BookParkingListView view) {
        // Each attach starts a new request, so attaching again reloads the list.
        super.attachView(view);
        requestBookableParkings();
    }

    void requestBookableParkings() {
        // The position is read at the moment the request is made.
        ApiClient.create(getContext())
                .bookableParks(FunUtils.INSTANCE.getLatitude(), FunUtils.INSTANCE.getLongitude())
                .subscribe(list -> {
                    if (isViewAttached()) {
                        getView().showBookableParkings(list);
                    }
                }, this::showError);
    }

    /**
     * 定位的城市（登录时记下的城市）
     */
    public void requestLocateCity() {
        if (isViewAttached()) {
            // No location lookup happens here: the value saved under the city preference key is
            // passed on as it is.
            getView().navigateToSearch(PreferenceUtil.getString("city"));
        }
    }
}
