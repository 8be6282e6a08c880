/*
 * Runs a part search screen: a keyword box, a wrapping panel of past search keywords, and a
 * vertical list of matching parts. The presenter is given viewadapter, whose overrides replace
 * mList or historyList and refresh the matching adapter. Submitting a search, or tapping a history
 * chip, starts PartPresenter.searchPart. The history panel shows only while the box is empty.
 * Tapping a result opens MapActivity with that part, and the back icon closes the screen.
 */
package com.hikvision.carservice.ui.home

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.SearchHistoryAdapter
import com.hikvision.carservice.adapter.SearchPartAdapter
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ben.SearchHisotortBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.PartPresenter
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.viewadapter.PartViewAdapter
import kotlinx.android.synthetic.main.activity_home_search.*

class HomeSearchActivity : BaseActivity<PartPresenter, BaseModel>(),IOnItemClick<PartListBean>,View.OnClickListener {

    private var adapter: SearchPartAdapter? = null
    private var historyAdapter: SearchHistoryAdapter? = null

    // Both lists are shared with their adapters, so they are cleared and refilled in place rather
    // than replaced; swapping in a new list would leave each adapter drawing the old one.
    private var mList=ArrayList<PartListBean>()
    private var historyList=ArrayList<SearchHisotortBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_home_search
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Only the keyboard's search action with non-empty text starts a search. Every
                // action returns true and is consumed, including other actions.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    if(!TextUtils.isEmpty(etSearch.text.toString())){
                       mPresenter.searchPart(etSearch.text.toString())
                        // The keyword is appended to the shown history at once, without waiting
                        // for the server. Searching the same word twice adds a second chip.
                        historyList.add(SearchHisotortBean("",etSearch.text.toString()))
                       historyAdapter?.notifyDataSetChanged()
                   }
                }
                return true;
            }

        })
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Runs after every edit. Clearing the box shows the history panel again, and
                // typing one character hides it.
                clHistory.visibility=if(TextUtils.isEmpty(etSearch.text.toString())) View.VISIBLE else View.GONE
            }

        })
        ivLeft.setOnClickListener(this)
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(false,ColorUtil.getInstance().getColor(R.color.color_218ff0))
        recyclerview.layoutManager=LinearLayoutManager(this)
        adapter= SearchPartAdapter(this,mList,this)
        recyclerview.adapter=adapter

        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP)//设置是否换行WRAP:自动换行，NOWRAP不自动换行
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)//设置主轴方向水平方向，从左到右：ROW;
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);//设置侧轴内容拉伸填充
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//设置主轴内容居左边对齐
        recyclerviewHistory.layoutManager=flexboxLayoutManager
        // A chip tap puts the keyword in the box, which fires afterTextChanged first. The panel is
        // hidden afterwards, so it stays hidden even for an empty keyword.
        historyAdapter= SearchHistoryAdapter(this,historyList,object : IOnItemClick<SearchHisotortBean> {
            override fun onItemClick(position: Int, type: Int, t: SearchHisotortBean) {
                etSearch.setText(t.keyword)
                clHistory.visibility=View.GONE
                mPresenter.searchPart(t.keyword)
            }

        })
        recyclerviewHistory.adapter=historyAdapter
        // Loads the stored history once the history adapter exists, so its callback has an adapter
        // to refresh.
        mPresenter.getSearchHistory()
    }

    private val viewadapter=object : PartViewAdapter(){
        override fun showLoading(content: String?) {
            super.showLoading(content)
            // Each loading callback calls the base behaviour first, then shows or hides this
            // screen's loading view.
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun searchSucc(records: List<PartListBean>?) {
            super.searchSucc(records)
            mList.clear()
            // A null result counts as no matches, so the previous results are cleared rather than
            // kept.
            mList.addAll(records?:ArrayList())
            adapter?.notifyDataSetChanged()
        }

        override fun getHistorySucc(records: List<SearchHisotortBean>?) {
            super.getHistorySucc(records)
            historyList.clear()
            // Server history replaces the whole list, including any keywords added locally before
            // it arrived.
            historyList.addAll(records?:ArrayList())
            historyAdapter?.notifyDataSetChanged()
        }
    }
    override fun onItemClick(position: Int, type: Int, t: PartListBean) {
        // The tapped part goes to MapActivity under the key "bean".
        starActivity(MapActivity::class.java,"bean",t)
    }

    override fun onClick(v: View?) {
        // Only ivLeft registers this listener, so every click here closes the screen.
        finish()
    }
}
