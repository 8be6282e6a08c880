/*
 * Implements every HomeView callback, plus the loading and error hooks, as an empty open override
 * over BaseViewAdapter. A subclass overrides just the callbacks its screen uses. Any result not
 * overridden is dropped, including null or empty lists.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.ArticleCategory
import com.hikvision.carservice.ben.ArticleListBean
import com.hikvision.carservice.ben.BannerListBean
import com.hikvision.carservice.ben.BindQrCodeBean
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ben.LinkData
import com.hikvision.carservice.ben.QrcodeContentBean
import com.hikvision.carservice.ben.ServiceListBean
import com.hikvision.carservice.ben.VerticalBannerListBean
import com.hikvision.carservice.view.HomeView

open class HomeViewAdapter : BaseViewAdapter(), HomeView {


    override fun dismissLoading() {
    }

    override fun getBannerListSucc(list: List<BannerListBean>?) {
    }

    /**
     * needArtical is ignored here, so a subclass that overrides this callback must handle the flag
     * itself.
     */
    override fun getCarListSucc(
        list: List<HomePartOrderBean>?,
        needArtical: Boolean
    ) {
    }

    override fun getServiceListSucc(list: List<ServiceListBean>?, location: String) {
    }

    override fun getArticleCategory(articleCategory: List<ArticleCategory>) {
    }

    override fun getArticalListSucc(records: List<ArticleListBean>?) {
    }

    override fun reportSucc() {
    }

    override fun getLinkData(linkData: LinkData) {
    }

    override fun getCouponSucc() {
    }

    override fun getVerticalBannerSucc(list: List<VerticalBannerListBean>?) {
    }

    override fun getBindCodeSuccess(bindQrCodeBean: BindQrCodeBean) {
    }

    override fun getQrcodeSuccess(baseBen: QrcodeContentBean) {
    }

    override fun getCouponFails() {
    }

    /**
     * showLoading and dismissLoading do nothing by default, so a subclass that wants a visible
     * loading state must override both.
     */
    override fun showLoading(content: String?) {
    }

    /**
     * Errors are silently dropped unless a subclass overrides this.
     */
    override fun httpError(displayMessage: String?) {
    }

}
