/*
 * Extends BaseView with callbacks for part detail, collect and remove outcomes, collected items,
 * two nearby part lists, search results and search history. Every parameter that carries data is
 * nullable.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.CollectListBean
import com.hikvision.carservice.ben.PartDetailBean
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ben.SearchHisotortBean

interface PartView : BaseView {

    fun getPartDetailSucc(detail: PartDetailBean?)
    fun removeSucc()
    fun collectSucc()
    fun getMyCollectSucc(list: List<CollectListBean>?)
    /**
     * getNearByPartSucc and getPartNearByPartSucc share the PartListBean list type, so only the
     * method called tells the two results apart.
     */
    fun getNearByPartSucc(list: List<PartListBean>?)
    fun getPartNearByPartSucc(list: List<PartListBean>?)
    fun searchSucc(list: List<PartListBean>?)
    fun getHistorySucc(records: List<SearchHisotortBean>?)

}
