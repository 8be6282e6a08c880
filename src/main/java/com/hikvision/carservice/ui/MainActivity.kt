/*
 * Hosts the bottom-tab home screen: three fragments switched by a radio group, a center button
 * that opens the map, and unread-count badges. Tab changes set position, and selectFragment then
 * hides the previous fragment and adds or shows the chosen one. Broadcast actions and EventBus
 * events drive the same radio group from outside. Each resume refetches the message and feedback
 * unread counts into appMessage and feedbackMessage, and changeMesageNum then redraws both
 * indicators from these stored values. The back key needs two presses within 2000 ms to exit.
 */
package com.hikvision.carservice.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.hikvision.baselib.common.AdvertiseMentGoTo
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.home.HomeFragment
import com.hikvision.carservice.ui.home.MessageFragment
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.ui.my.MyCenterFragment
import com.hikvision.carservice.ui.my.api.FeedbackUnreadNumApi
import com.hikvision.carservice.ui.my.api.GetVersionApi
import com.hikvision.carservice.ui.my.api.MessageNumClickApi
import com.hikvision.carservice.ui.my.model.UpdateBean
import com.hikvision.carservice.ui.service.ServiceActivity
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.widget.AppRadioButton
import com.hikvision.carservice.widget.UpdatePopView
import com.hikvision.park.wafangdian.R
import com.hjq.http.EasyHttp
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_main.*
import me.leolin.shortcutbadger.ShortcutBadger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask

/**
 * @Description: 首页
 */
class MainActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener {


    /**
     * This is kept separately from fragments so permission results can be forwarded to the home
     * tab only.
     */
    private var homeFragment: HomeFragment? = null
    private var mBackClick = false
    /**
     * This is the fragment currently shown, and it is the one selectFragment hides on the next
     * switch.
     */
    private var beforeFragment: Fragment? = null
    /**
     * The list order is the tab index: 0 home, 1 messages, 2 my center. position and
     * selectFragment rely on this order.
     */
    private val fragments = ArrayList<Fragment>()
    override fun getLayoutId() = com.hikvision.carservice.R.layout.activity_main
    /**
     * This is the last content tab chosen. The center map button never changes it, so
     * onActivityResult and re-checking stay on a real tab.
     */
    var position = 0
    private var appMessage = 0
    private var feedbackMessage = 0


    /**
     * The ids in the cases come from two different R classes.
     */
    override fun addListener() {
        radioGroup.setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {
                R.id.rbHome -> {
                    position = 0

                }
                R.id.rb_message -> {
                    position = 1

                }

                R.id.rb_me -> {
                    position = 2
                }
                // The map opens as a separate activity. Re-checking the previous tab's button
                // moves the check away from the center button, so the bar shows the tab still on
                // screen.
                com.hikvision.carservice.R.id.rb_img_center -> {
                    starActivity(MapActivity::class.java)
                    when (position) {
                        0 -> findViewById<RadioButton>(com.hikvision.carservice.R.id.rbHome).isChecked = true
                        1 -> findViewById<AppRadioButton>(com.hikvision.carservice.R.id.rb_message).isChecked = true
                        2 -> findViewById<RadioButton>(com.hikvision.carservice.R.id.rb_me).isChecked = true
                    }


                }
                else -> {
                    // Any other id, such as rb_good_choose checked by the mall action or the
                    // event, ends up here and shows the home tab.
                    position = 0
                }
            }

            selectFragment(position)

        }
    }

    /**
     * initFragments must run before any tab change, because selectFragment indexes fragments and
     * hides beforeFragment.
     */
    override fun initEveryOne() {
        checkUpdate()
        initFragments()
        rb_good_choose.visibility = View.GONE
    }


    //检查更新
    private fun checkUpdate() {
        EasyHttp.get(this)
            .api(GetVersionApi().setCurrVersion(AppUtil.getVersionName(this)))
            .request(object :
                BusinessCallback<HttpData<UpdateBean>>(this@MainActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<UpdateBean>
                    super.onBusinessSucceed(data)

                    if (data.data!=null ) {
                        if (data.getData()?.downloadUrl?.isNotEmpty() == true) {
                            val bean = data.getData()!!
                            // When mandatory is "1", the popup ignores outside touches and the
                            // back key, so the user cannot dismiss it.
                            XPopup.Builder(mActivity)
                                    .dismissOnTouchOutside(bean.mandatory != "1")
                                    .dismissOnBackPressed(bean.mandatory != "1")
                                    .asCustom(
                                            UpdatePopView(
                                                    mActivity,
                                                    bean
                                            )
                                    )
                                    .show()
                        }
                    }
                }


            })
    }


    /**
     * Only the home fragment is added at start. The other two are added lazily the first time
     * selectFragment picks them.
     */
    private fun initFragments() {
        homeFragment = HomeFragment()
        fragments.add(homeFragment!!)
        fragments.add(MessageFragment())
        fragments.add(MyCenterFragment())
        beforeFragment = homeFragment
        supportFragmentManager.beginTransaction().add(com.hikvision.carservice.R.id.flContent, homeFragment!!).commit()
    }


    override fun bindViewAndModel() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within the window exits the whole application through MyApplication,
            // not just this activity.
            if (mBackClick) {
                MyApplication.instances.exit()
                finish()
            } else {
                mBackClick = true
                shortToast("再点一次退出应用")
                // The flag resets after 2000 ms, so a second press later than that only shows the
                // toast again.
                Handler().postDelayed(Runnable { mBackClick = false }, 2000)
            }
            // Returning true consumes the back key, so the default finish never runs from the
            // first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes only to the fragment at position, the tab last selected. The center map
        // button does not change it.
        fragments[position].onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only these four actions reach onReceive.
     */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_TO_SERVICE", "ACTION_TO_MY", "ADVERTISEMENT_GO_TO", "ACTION_TO_MALL")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        when (intent?.action) {
            "ACTION_TO_SERVICE" -> {
                starActivity(ServiceActivity::class.java)
            }
            "ACTION_TO_MY" -> {
                radioGroup.check(R.id.rb_me)

            }

            "ADVERTISEMENT_GO_TO" -> {

                // The AdUrl extra may be null, and it is passed as is to redirectClickPage.
                var linkUrl = intent?.getStringExtra("AdUrl")
                redirectClickPage(linkUrl, null)


            }
            "ACTION_TO_MALL" -> {
                radioGroup.check(R.id.rb_good_choose)

            }

        }
    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Permission results go to the home fragment before the superclass sees them. The other
        // tabs never receive them.
        homeFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onClickFragmentEvent(event: EventFragmentInfo?) {

        if (event != null) {
            var tag = event.tag
          // The Timer runs its task on a background thread after 500 ms. The radio group must be
          // changed through runOnUiThread.
          Timer().schedule(object :TimerTask(){
                override fun run() {

                    when (tag) {
                        1 -> {
                            //优选好物跳往商城
                            runOnUiThread { radioGroup.check(R.id.rb_good_choose) }

                        }
                    }
                }
            },500)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventRefreshMessageNum(event: EventRefreshMessageNum?) {
        // A tag of 1 refetches the message count and READ_ALL_MSG clears it locally without a
        // request. Any other tag refetches the feedback count.
        when (event?.tag) {
            1 -> {
                getMessageNumApi()
            }
            MessageFragment.READ_ALL_MSG -> {
                appMessage = 0
                // Only the message dot is redrawn here. The feedback indicator keeps its last
                // state.
                this.rb_message.setNumberDot(appMessage != 0, appMessage)

            }
            else -> {
                getFeedbackMessageNumApi()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun advertisement(event: AdvertiseMentGoTo) {
        LogUtils.e("advertisement", event.tag)
    }


    override fun onResume() {
        super.onResume()
        getMessageNumApi()
        getFeedbackMessageNumApi()
    }

    private fun getMessageNumApi() {
        // The launcher badge is cleared before the request, so it stays empty if the request
        // fails.
        ShortcutBadger.removeCount(mActivity);
        EasyHttp.get(this)
            .api(MessageNumClickApi())
            .request(object : BusinessCallback<HttpData<Int>>(this@MainActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<Int>
                    super.onBusinessSucceed(data)
                    // The count is capped for display: 5 gives badge 5 and text "5", 120 gives
                    // badge 99 and "99+". Exactly 99 gives badge 99 but text "99+", because the
                    // text only uses the number below 99.
                    appMessage = data.getData()!!
                    //在此处添加角标的数字
                    ShortcutBadger.applyCount(mActivity, if (data.getData()!! < 99) data.getData()!! else 99);
                    EventBus.getDefault().post(
                        EventMessageNum(
                            if (data.getData()!! < 99) data.getData().toString() else "99+"
                        )
                    )
                    changeMesageNum()

                }
            });
    }


    /**
     * The function does nothing when the target is already shown. Otherwise it hides the current
     * fragment and then adds the target if it was never added, or shows it. The fragment is added
     * at most once, so its state survives tab switches.
     */
    private fun selectFragment(index: Int) {


        val caseFragment = beforeFragment
        val aimFragment = fragments[index]

        if (caseFragment != aimFragment) {
            // beforeFragment is updated before the commit, so the next switch hides this target.
            beforeFragment = aimFragment
            var beginTransaction = supportFragmentManager.beginTransaction()

            if (!aimFragment.isAdded) {
                beginTransaction?.hide(caseFragment!!)
                beginTransaction?.add(com.hikvision.carservice.R.id.flContent, aimFragment!!)?.commit()

            } else {
                beginTransaction?.hide(caseFragment!!)
                beginTransaction?.show(aimFragment)?.commit()
            }


        }

    }

    /**
     * Both indicators are drawn from the stored counts. Whichever request finishes last leaves
     * both views consistent with the latest values.
     */
    private fun changeMesageNum() {
        //设置一级菜单角标
        rb_message.setNumberDot(appMessage != 0, appMessage)
        this.isReadTv.show(feedbackMessage != 0)
    }

    private fun getFeedbackMessageNumApi() {
        EasyHttp.get(this)
            .api(FeedbackUnreadNumApi())
            .request(object : BusinessCallback<HttpData<Int>>(this@MainActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) { data as HttpData<Int>
                    super.onBusinessSucceed(data)
                    // The feedback count gets the same "99+" text cap as messages, but it sets no
                    // launcher badge.
                    feedbackMessage = data.getData()!!
                    //在此处添加角标的数字
                    EventBus.getDefault().post(
                        EventFeedBackMessageNum(
                            if (data.getData()!! < 99) data.getData().toString() else "99+"
                        )
                    )
                    changeMesageNum()

                }
            });
    }


}
