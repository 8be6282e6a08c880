/*
 * Receives the growing bag rule list after each loaded page, and a signal once no pages remain.
 */
package com.hikvision.park.bag.rule;

import com.cloud.api.bean.BagRuleInfo;

import java.util.List;

public interface BagRuleView {

    /**
     * 每次给的是同一个列表，新的一页加在它后面
     */
    void showBagRules(List<BagRuleInfo> bagRuleInfoList);

    void showNoMore();
}
