/*
 * Shows a web page, whose address arrives as the "url" intent extra, inside an AgentWeb view and
 * returns to MainActivity when the user leaves. initEveryOne reads the extra and builds the
 * AgentWeb into the webView container; onKeyDown later reads that same agentWeb field. Back
 * presses step back through web history first. Once there is no history, or the delete button is
 * tapped, MainActivity is started and this activity finishes.
 */
package com.hikvision.carservice.ui.common

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.just.agentweb.AgentWeb
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity

class AdviceWebActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener {

    /**
     * Set only in initEveryOne, so it stays null until that has run.
     */
    private var agentWeb: AgentWeb? = null

    override fun addListener() {
        findViewById<ImageView>(R.id.deleteView).setOnClickListener(this)
    }


    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()

        val url = intent.getStringExtra("url")
        LogUtils.e("sadasd", url)

        // The AgentWeb view fills the R.id.webView LinearLayout in both directions.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<View>(R.id.webView) as LinearLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advice_web
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.deleteView -> {
                starActivity(MainActivity::class.java)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the page has history, back navigates inside the web view and consumes the key.
            if (agentWeb?.webCreator?.webView?.canGoBack()!!) {
                agentWeb?.back()
                return true
            } else {
                // With no history left, MainActivity is opened and this activity finishes; the key
                // still falls through to super.
                starActivity(MainActivity::class.java)
                finish()
            }

        }
        return super.onKeyDown(keyCode, event)
    }
}
