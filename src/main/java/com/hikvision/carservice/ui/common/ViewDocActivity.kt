/*
 * Shows one web page in an AgentWeb view that fills the webView container. initEveryOne reads the
 * title, showShare and url extras and loads the page, and the share click reads url and title
 * again. The back icon and the hardware back key both go through goBack, which steps back in the
 * page history before it closes the activity.
 */
package com.hikvision.carservice.ui.common

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.baselib.util.WxShareUtil
import com.hikvision.baselib.util.getAppIconBitmap
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.ext.show
import com.just.agentweb.AgentWeb
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 网页：标题取 "title"，网址取 "url"；"showShare" 为 false 时不显示分享（默认显示）
 */
class ViewDocActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Null until initEveryOne builds it; goBack copes with that through the safe call.
     */
    private var agentWeb: AgentWeb? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_view_doc
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_tv).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.share_tv) show intent.getBooleanExtra("showShare", true)

        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<View>(R.id.webView) as LinearLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(intent.getStringExtra("url"))
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).click { goBack() }
        // 把网址分享给微信好友
        findViewById<TextView>(R.id.share_tv).click {
            // Missing extras become empty strings, the description is left empty and the app icon
            // serves as the thumbnail.
            WxShareUtil.startShare(
                this,
                SendMessageToWX.Req.WXSceneSession,
                intent.getStringExtra("url") ?: "",
                intent.getStringExtra("title") ?: "",
                "",
                getAppIconBitmap()
            )
        }
    }

    /**
     * 网页能后退就后退，否则关闭本页
     */
    private fun goBack() {
        // A null agentWeb and a false back() both fail the comparison with true, so in either case
        // the activity finishes.
        if (agentWeb?.back() != true) {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            // Returning true consumes the key, so the default back handling cannot finish the
            // activity while web history remains.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
