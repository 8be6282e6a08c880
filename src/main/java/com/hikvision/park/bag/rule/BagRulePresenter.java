/*
 * Pages bag rules from the server into one growing list. requestBagRules(0) starts over,
 * loadMoreBagRules asks for the page after the last rule held, and the whole list is shown after
 * each page. A short page marks the end.
 */
package com.hikvision.park.bag.rule;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.BagRuleInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 包月规则分页加载，每页 PAGE_SIZE 条
 */
public class BagRulePresenter extends BasePresenter<BagRuleView> {

    static final int PAGE_SIZE = 10;

    private final List<BagRuleInfo> bagRules = new ArrayList<>();
    /**
     * Blocks overlapping requests: a call made while one is pending is dropped, not queued. The
     * flag is reset on success and on failure.
     */
    private boolean loading;
    private boolean noMore;

    /**
     * @param lastId 从这条规则之后加载，0 为从头加载
     */
    public void requestBagRules(int lastId) {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.create(getContext()).bagRules(lastId, PAGE_SIZE).subscribe(list -> {
            loading = false;
            // Only a request from the start replaces the list; later pages are appended.
            if (lastId == 0) {
                bagRules.clear();
            }
            bagRules.addAll(list);
            // A page shorter than PAGE_SIZE ends paging. Seven rules set noMore while ten leave it
            // open, so a final full page is followed by one more, empty request.
            noMore = list.size() < PAGE_SIZE;
            if (isViewAttached()) {
                getView().showBagRules(bagRules);
                if (noMore) {
                    getView().showNoMore();
                }
            }
        }, throwable -> {
            loading = false;
            showError(throwable);
        });
    }

    public void loadMoreBagRules() {
        // With an empty list there is nothing to continue from, so an initial load must come
        // first.
        if (noMore || bagRules.isEmpty()) {
            return;
        }
        // The last rule's id is narrowed to int for the request.
        requestBagRules((int) bagRules.get(bagRules.size() - 1).getRuleId());
    }
}
