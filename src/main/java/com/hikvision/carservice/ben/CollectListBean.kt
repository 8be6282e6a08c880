/*
 * Record of identifiers plus a reassignable PartListBean, where only type may be null.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class CollectListBean(
    val contentId: String,
    var park: PartListBean,
    val id: String,
    val type: String?,
    val userId: String
) : BaseBen()
