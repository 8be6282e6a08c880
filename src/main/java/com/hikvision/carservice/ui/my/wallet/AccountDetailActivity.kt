/*
 * Shows the account's transaction details as a list grouped under time headers. Setup attaches a
 * sectioned adapter backed by aDetailsList and asks the presenter for data. The presenter answers
 * through viewAdapter. Its getAccountDetailsList flattens the groups with getSectionData, refills
 * the shared list and refreshes the RecyclerView. Loading and error callbacks go to the base
 * activity's loader and toast helpers.
 */
package com.hikvision.carservice.ui.my.wallet

import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.presenter.WalletPresenter
import com.hikvision.carservice.ui.my.adapter.SectionQuickAdapter
import com.hikvision.carservice.ui.my.model.AccountDetailsBean
import com.hikvision.carservice.ui.my.model.MySection
import com.hikvision.carservice.viewadapter.WalletViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_account_detail.*

/**
 * 账户明细
 *
 */
class AccountDetailActivity : BaseActivity<WalletPresenter, BaseModel>() {

    // The adapter holds this same list, so it is cleared and refilled in place rather than
    // replaced; a new list would not reach the adapter.
    private var aDetailsList = ArrayList<MySection>()

    override fun addListener() {
        back_iv.clicks().subscribe {
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        recyclerview.layoutManager = LinearLayoutManager(this)
        val accountDetailsListAdapter = SectionQuickAdapter(R.layout.item_list_account_details, R.layout.item_account_details_head, aDetailsList)
        // Shown by the adapter while aDetailsList has no rows, which is the case until the first
        // non-empty response arrives.
        val emptyView = layoutInflater.inflate(R.layout.item_list_empty, null)
        accountDetailsListAdapter.setEmptyView(emptyView)

        recyclerview.adapter = accountDetailsListAdapter

        // The result comes back asynchronously through viewAdapter.getAccountDetailsList, not as a
        // return value.
        mPresenter.getAccountDetailsList()
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewAdapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_detail
    }

    private val viewAdapter = object : WalletViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getAccountDetailsList(daList: List<AccountDetailsBean>?) {
            super.getAccountDetailsList(daList)
            // A null or empty response leaves the rows already shown unchanged instead of clearing
            // them.
            if (daList != null && daList!!.isNotEmpty()) {
                aDetailsList.clear()
                val parseSection = getSectionData(daList!!)
                aDetailsList.addAll(parseSection)

                // Needed because the list was mutated directly; the adapter is not told about
                // clear or addAll on its own.
                recyclerview.adapter?.notifyDataSetChanged()
            }
        }
    }

    // For each group it emits one header section (true, with the group's time), followed by one
    // item section (false) for each of that group's entries. For example, groups holding 2 and 1
    // entries give 5 sections: header, item, item, header, item.
    fun getSectionData(daList: List<AccountDetailsBean>): List<MySection> {
        val parseSection = ArrayList<MySection>()
        for (group in daList) {
            parseSection.add(MySection(true, group.time))
            (group.list as ArrayList<AccountDetailsBean.ListBean>).forEach {
                parseSection.add(MySection(false, it))
            }
        }
        return parseSection
    }
}
