/*
 * Shows a paged list of articles for one category and opens the tapped article in ViewDocActivity.
 * The category comes from the arguments set by newInstance and is read in onCreate. Every request
 * goes through loadData, which writes pageNo, pageSize and category into the shared map and hands
 * it to HomePresenter together with the clean flag; results come back through viewAdapter.
 * Pull-to-refresh resets to page 1 with clean set, and load-more advances pageNum with clean
 * cleared. getArticalListSucc uses clean to decide whether to replace mList or append to it.
 */
package com.hikvision.carservice.ui.home

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.adapter.ArticleAdapter
import com.hikvision.carservice.base.BaseFragment
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.ArticleListBean
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.HomePresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.viewadapter.HomeViewAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ArticleListFragment : BaseFragment<HomePresenter, BaseModel>(), IOnItemClick<ArticleListBean> {
    /**
     * The same list instance is handed to ArticleAdapter, so the callbacks change it in place and
     * then notify the adapter.
     */
    private var mList = ArrayList<ArticleListBean>()

    private var adapter: ArticleAdapter? = null

    var category = ""

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString with a default is still declared nullable in Kotlin, hence the elvis
            // fallback to an empty category.
            category = it.getString("category", "") ?: ""
        }
    }

    override fun initEveryOne() {
        super.initEveryOne()
        // The first request is sent before the adapter exists. getArticalListSucc uses adapter?.,
        // so an early reply only fills mList, and the adapter built on that list afterwards shows
        // those rows.
        loadData()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        clean = true
                        pageNum = 1
                        loadData()
                    }

                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        clean = false
                        // Example: after two load-more gestures from page 1, pageNum is 3 and the
                        // request sends pageNo "3".
                        pageNum += 1
                        loadData()
                    }
                })
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mActivity)
        adapter = ArticleAdapter(mActivity, mList, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_artical_list
    }

    companion object {

        fun newInstance(category: String) = ArticleListFragment().apply {
            arguments = Bundle().apply {
                putString("category", category)
            }
        }
    }

    private var pageNum = 1
    private var pageSize = 10


    /**
     * Read when the response arrives, not when the request was sent, so overlapping refresh and
     * load-more requests both use whichever value was set last.
     */
    private var clean = true
    /**
     * Reused for every request; each loadData call overwrites all three keys.
     */
    var map = HashMap<String, String>()


    private fun loadData() {
        map["pageNo"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        map["category"] = category
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        mPresenter.getArticalList(map, clean, smartRefreshLayout)
    }


    //    ->视图的回调
    private val viewAdapter = object : HomeViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun getArticalListSucc(records: List<ArticleListBean>?) {
            super.getArticalListSucc(records)
            // On refresh the old rows are dropped and the refresh indicator is stopped; load-more
            // keeps the existing rows and appends the new ones.
            if (clean) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                mList.clear()
            }
            records?.let {
                if (it.isNotEmpty())
                    mList.addAll(it)
            }
            adapter?.notifyDataSetChanged()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }
    }

    override fun onItemClick(position: Int, type: Int, t: ArticleListBean?) {

        // Passes title, url and showShare as key/value pairs; t is nullable, so the url extra may
        // be null.
        starNexActivty(ViewDocActivity::class.java, "title", "资讯详情", "url", t?.articleUrl, "showShare", false)

    }


}
