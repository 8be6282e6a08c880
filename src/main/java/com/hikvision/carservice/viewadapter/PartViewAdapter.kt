/*
 * Implements PartView over BaseViewAdapter as an open class with empty bodies for every callback
 * and for the loading and error hooks. A subclass overrides only what its screen consumes.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.CollectListBean
import com.hikvision.carservice.ben.PartDetailBean
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ben.SearchHisotortBean
import com.hikvision.carservice.view.PartView

open class PartViewAdapter : BaseViewAdapter(), PartView {
    override fun dismissLoading() {
    }

    override fun getPartDetailSucc(detail: PartDetailBean?) {
    }

    override fun showLoading(content: String?) {
    }

    /**
     * collectSucc and removeSucc are independent no-ops, so a subclass that toggles collect state
     * must override both.
     */
    override fun collectSucc() {
    }

    override fun removeSucc() {
    }

    override fun getMyCollectSucc(list: List<CollectListBean>?) {
    }

    override fun getNearByPartSucc(list: List<PartListBean>?) {
    }

    override fun getPartNearByPartSucc(list: List<PartListBean>?) {
    }
    override fun getHistorySucc(records: List<SearchHisotortBean>?) {
    }
    override fun searchSucc(list: List<PartListBean>?) {
    }
    /**
     * Errors are ignored unless a subclass overrides this.
     */
    override fun httpError(displayMessage: String?) {
    }

}
