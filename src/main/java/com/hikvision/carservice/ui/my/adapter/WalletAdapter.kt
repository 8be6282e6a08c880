/*
 * RecyclerView adapter for recharge amount cells. Selection is stored only in each bean's
 * beSelectted flag. A cell's highlight therefore changes only when the cell is rebound after the
 * flags change and the adapter is notified.
 */
package com.hikvision.carservice.ui.my.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.model.WalletItemBean

/**
 * 充值金额格子：金额（元）、赠送标签和说明；选中状态取自 beSelectted，点击只回调位置，
 * 由页面改选中项并刷新
 */
class WalletAdapter(var list: ArrayList<WalletItemBean>, var mISelect: ISelect) :
    RecyclerView.Adapter<WalletAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_wallet, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setView(position, list[position])
    }

    override fun getItemCount(): Int = list.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        private val amountTv = itemView.findViewById<TextView>(R.id.amount_tv)
        private val additionTv = itemView.findViewById<TextView>(R.id.addition_tv)
        private val explainTv = itemView.findViewById<TextView>(R.id.explain_tv)

        fun setView(position: Int, bean: WalletItemBean) {
            // 空白项没有金额，只显示空格子
            val amount = bean.amount.trim()
            amountTv.text = if (amount.isEmpty()) "" else "${amount}元"
            additionTv.text = bean.additionAmount
            // Visibility is set on every bind, so a recycled cell does not keep a label from an
            // earlier bean.
            additionTv.show(!bean.additionAmount.isNullOrEmpty())
            explainTv.text = bean.explain
            explainTv.show(!bean.explain.isNullOrEmpty())
            itemView.isSelected = bean.beSelectted
            amountTv.isSelected = bean.beSelectted
            // Captures the position at bind time. Each bind replaces the listener, so a moved cell
            // reports its new position once it is rebound.
            itemView.setOnClickListener { mISelect.select(position) }
        }
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface ISelect {
        fun select(position: Int)
    }
}
