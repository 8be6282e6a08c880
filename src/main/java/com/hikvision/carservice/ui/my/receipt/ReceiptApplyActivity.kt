/*
 * Collects invoice-request details for the bill items passed in the intent, shows their summed
 * amount and submits the request. initEveryOne loads the "items" extra into list and totals it.
 * addListener wires back, submit and the expand toggle, then calls changeRadioGroup, which keeps
 * the submit button enabled only while the required text fields are filled. Submit requires every
 * item to share the first item's groupId, posts the comma-joined bill numbers, and opens
 * ViewDocActivity with the returned string as its url. The expaned flag is shared by the toggle
 * and showCompayInfo.
 */
package com.hikvision.carservice.ui.my.receipt

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.GetReceipteAddressApi
import com.hikvision.carservice.ui.my.model.BillItemBean
import com.hikvision.carservice.ui.my.model.ReceiptHeaderBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.rxjava3.core.Observable

import java.math.BigDecimal
import java.text.DecimalFormat

class ReceiptApplyActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun getLayoutId(): Int = R.layout.activity_receipt_apply


  /**
   * Filled once in initEveryOne; it stays empty if the extra is missing or the cast fails, because
   * that exception is caught.
   */
  var list = arrayListOf<BillItemBean>()

  /**
   * Returns true only for a non-empty list whose items all have the first item's groupId, so
   * groupIds A, A, B give false, and an empty list gives false.
   */
  fun checkTheSameGroup(): Boolean {
    if (list.isEmpty()) return false
    if (list.size == 1) return true
    val group = list[0].groupId
    var result = true
    list.forEach {
      if (it.groupId != group)
        result = false
    }
    return result
  }

  @SuppressLint("CheckResult")
  override fun addListener() {

    findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }

    findViewById<TextView>(R.id.submit).clicks().subscribe {

      // Because this returns false on an empty list, list[0] below is never read when there are no
      // items.
      if (!checkTheSameGroup()) {
        shortToast("开票单位需为同一个主体")
        return@subscribe
      }

      // The body carries the bill numbers joined by getListToStr and the groupIdStr of the first
      // item.
      EasyHttp.post(this)
        .api(
          GetReceipteAddressApi().setBillNos(getListToStr(list))
            .setGroupIdStr(list[0].groupIdStr)
        )
        .request(object : BusinessCallback<HttpData<String>>(this) {
          override fun onBusinessSucceed(data: HttpData<*>) {
            super.onBusinessSucceed(data)
            // The string in the response's data is opened as the page url, with sharing turned
            // off.
            starActivity(
              ViewDocActivity::class.java, "title" to "开票结果",
              "url" to data.data.toString(),
              "showShare" to false
            )
          }
        })
    }

    findViewById<TextView>(R.id.more_tips_value).clicks().subscribe {
      expaned = !expaned
      val drawable = if (expaned) resources.getDrawable(R.mipmap.down_gray_up)
      else     resources.getDrawable(R.mipmap.down_gray)
      // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
      // intrinsic size first or the arrow would not appear.
      drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
      findViewById<TextView>(R.id.more_tips_value).setCompoundDrawables(null, null, drawable, null)
      findViewById<ConstraintLayout>(R.id.expaned_layout).show(expaned)
    }

// Runs after the click handlers so the initial enable rule and radio listener are in place once
// the screen is set up.
changeRadioGroup()
  }


 /**
  * Remembered across radio changes so that switching back to the company option restores the
  * expanded panel if it was open.
  */
 var expaned=false;
  @SuppressLint("CheckResult")
  private fun changeRadioGroup() {
    var isCompany=false;
    // The check1 option is treated as a company invoice, which also needs the tax number; any
    // other option needs only name, phone and email.
    findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { radioGroup, id ->
      // company invoices additionally require the tax number
      if (id==R.id.check1) {
        isCompany=true;
        // combineLatest emits only after every source has emitted, and textChanges emits the
        // current text on subscribe, so the button state is set at once.
        Observable.combineLatest(
          findViewById<EditText>(R.id.name_value).textChanges(),
          findViewById<EditText>(R.id.vat_value).textChanges(),
          findViewById<EditText>(R.id.receive_phone_value).textChanges(),
          findViewById<EditText>(R.id.email_value).textChanges(),
          { name, vat, phone, email ->
            name.trim().isNotEmpty() && vat.trim().isNotEmpty() && phone.trim()
              .isNotEmpty() && email.trim().isNotEmpty()
          }
        ).subscribe {
          findViewById<TextView>(R.id.submit)?.isEnabled = it
        }
      }else{
        isCompany=false;
        Observable.combineLatest(
          findViewById<EditText>(R.id.name_value).textChanges(),
          findViewById<EditText>(R.id.receive_phone_value).textChanges(),
          findViewById<EditText>(R.id.email_value).textChanges(),
          { name, phone, email ->
            name.trim().isNotEmpty() && phone.trim()
              .isNotEmpty() && email.trim().isNotEmpty()
          }
        ).subscribe {
          findViewById<TextView>(R.id.submit)?.isEnabled = it
        }
      }
      showCompayInfo(isCompany)
    }

    // Before any radio change the four-field company rule applies, so the tax number is required
    // from the start.
    Observable.combineLatest(
      findViewById<EditText>(R.id.name_value).textChanges(),
      findViewById<EditText>(R.id.vat_value).textChanges(),
      findViewById<EditText>(R.id.receive_phone_value).textChanges(),
      findViewById<EditText>(R.id.email_value).textChanges(),
      { name, vat, phone, email ->
        name.trim().isNotEmpty() && vat.trim().isNotEmpty() && phone.trim()
          .isNotEmpty() && email.trim().isNotEmpty()
      }
    ).subscribe {
      findViewById<TextView>(R.id.submit)?.isEnabled = it
    }
  }

/**
 * Appends each billNo plus a comma and drops the last character, so "A1" and "B2" give "A1,B2"; an
 * empty list gives an empty string.
 */
fun getListToStr(list:ArrayList<BillItemBean>):String{

 var result="";

  list.map {
    result+=it.billNo+","
  }

  return result.dropLast(1)
}

  /**
   * In company mode the name label and hint switch to the company wording, and the clear icon, tax
   * rows and more-tips rows are shown; the expanded block shows only when company mode and expaned
   * are both true.
   */
  fun showCompayInfo(isCompany: Boolean) {
  if (isCompany){
    findViewById<TextView>(R.id.name_tv).text="公司名称"
    findViewById<EditText>(R.id.name_value).hint="请输入公司名称"
    findViewById<ImageView>(R.id.ed_icon).visibility=View.VISIBLE
  }else{
    findViewById<TextView>(R.id.name_tv).text="个人姓名"
    findViewById<EditText>(R.id.name_value).hint="请输入个人姓名"
    findViewById<ImageView>(R.id.ed_icon).visibility=View.GONE
  }

  findViewById<TextView>(R.id.v1).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<TextView>(R.id.v2).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<View>(R.id.line3).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<TextView>(R.id.vat_tv).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<EditText>(R.id.vat_value).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<View>(R.id.line4).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<ConstraintLayout>(R.id.expaned_layout).visibility= if (isCompany&&expaned) View.VISIBLE else View.GONE
  findViewById<TextView>(R.id.more_tips_tv).visibility= if (isCompany) View.VISIBLE else View.GONE
  findViewById<TextView>(R.id.more_tips_value).visibility= if (isCompany) View.VISIBLE else View.GONE

  }

    override fun bindViewAndModel() {

    }

    override fun initEveryOne() {
      setDefaultBar()
      try {
        list.addAll(intent.getSerializableExtra("items") as ArrayList<BillItemBean>)
      } catch (e: Exception) {
        e.printStackTrace()
      }

      // The running total is kept as a string and rounded half-up to two decimals after each add;
      // amounts "150" and "250" give "400.00".
      var total="0.0"
      list.map {
        total=BigDecimal(total).add(BigDecimal(it.invoiceAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
      }

      // The total is treated as hundredths of the shown unit, so "400.00" displays as ¥4.00.
      findViewById<TextView>(R.id.amount_valut).text = "¥" + DecimalFormat("0.00").format(total.toDouble() / 100.0f)
      findViewById<ConstraintLayout>(R.id.expaned_layout).visibility = View.GONE
      // The clear icon empties all six header fields that updateHeaderSelect fills.
      findViewById<ImageView>(R.id.ed_icon).clicks().subscribe {
        findViewById<EditText>(R.id.name_value).setText("")
        findViewById<EditText>(R.id.vat_value).setText("")
        findViewById<EditText>(R.id.address_value).setText("")
        findViewById<EditText>(R.id.phone_value).setText("")
        findViewById<EditText>(R.id.bank_value).setText("")
        findViewById<EditText>(R.id.account_value).setText("")
      }
    }

  /**
   * setText fires textChanges, so filling a header here also re-evaluates whether submit is
   * enabled.
   */
  public fun updateHeaderSelect(item:ReceiptHeaderBean){
    findViewById<EditText>(R.id.name_value).setText(item.name)
    findViewById<EditText>(R.id.vat_value).setText(item.taxNumber)
    findViewById<EditText>(R.id.address_value).setText(item.address)
    findViewById<EditText>(R.id.phone_value).setText(item.phone)
    findViewById<EditText>(R.id.bank_value).setText(item.bank)
    findViewById<EditText>(R.id.account_value).setText(item.account)
  }
}
