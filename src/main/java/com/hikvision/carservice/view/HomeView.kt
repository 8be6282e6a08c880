/*
 * Groups BaseView callbacks for a screen that receives banners, orders, services, article
 * categories and lists, link data, coupon outcomes, vertical banners and two QR-related beans.
 * Most list callbacks take nullable lists, so an implementer has to handle null as well as an
 * empty list. Only getArticleCategory takes a non-null list.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.ArticleCategory
import com.hikvision.carservice.ben.ArticleListBean
import com.hikvision.carservice.ben.BannerListBean
import com.hikvision.carservice.ben.BindQrCodeBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.LinkData
import com.hikvision.carservice.ben.QrcodeContentBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.ben.VerticalBannerListBean

interface HomeView : BaseView {

    fun getBannerListSucc(list: List<BannerListBean>?)
    /**
     * needArtical travels with the order list, and the interface attaches no rule to it, so its
     * meaning lies with the caller and the implementer.
     */
    fun getCarListSucc(
        list: List<HomePartOrderBean>?,
        needArtical: Boolean
    )

    /**
     * location is a non-null String, unlike the nullable list passed beside it.
     */
    fun getServiceListSucc(list: List<ServiceListBean>?, location: String)
    fun getArticleCategory(articleCategory: List<ArticleCategory>)

    fun getArticalListSucc(records: List<ArticleListBean>?)
    fun reportSucc()

    fun getLinkData(linkData: LinkData)
    /**
     * getCouponSucc and getCouponFails carry no data, so the outcome is known only from which one
     * is called.
     */
    fun getCouponSucc()

    fun getCouponFails()

    fun getVerticalBannerSucc(list: List<VerticalBannerListBean>?)

    fun getBindCodeSuccess(bindQrCodeBean: BindQrCodeBean)
    fun getQrcodeSuccess(baseBen: QrcodeContentBean)
}
