package com.hikvision.park.bag.suitableparkings;

import com.hikvision.park.common.base.BasePresenter;

/**
 * 适用停车场列表随页面传入，不需要请求
 */
public class SuitableParkingListPresenter extends BasePresenter<SuitableParkingListFragment> {
}
