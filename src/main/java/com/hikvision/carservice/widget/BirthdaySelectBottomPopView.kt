/*
 * Bottom XPopup sheet holding a DatePicker. onCreate parses the given birthday into a Calendar,
 * caps the picker at the current time, positions it, and wires up the cancel and confirm buttons.
 * On confirm, the picked date is rebuilt into a Calendar and formatted with the same pattern used
 * for parsing. The result goes to the listener after the sheet is dismissed.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import com.hikvision.carservice.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 底部选生日：打开时停在 birthday（yyyy-MM-dd，格式不对时停在今天），
 * 确定后回调 (0, "yyyy-MM-dd")，不能选今天以后的日期
 */
class BirthdaySelectBottomPopView(
    context: Context,
    private val birthday: String,
    private val listener: OnSelectListener
) : BottomPopupView(context) {

    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun getImplLayoutId(): Int = R.layout.pop_birthday_select

    override fun onCreate() {
        super.onCreate()
        val calendar = Calendar.getInstance()
        try {
            // A null birthday or a parse failure throws here and is caught, leaving the calendar
            // at the current moment.
            calendar.time = format.parse(birthday)!!
        } catch (e: Exception) {
            // 没有生日或格式不对，停在今天
        }
        val datePicker = findViewById<DatePicker>(R.id.date_picker)
        datePicker.maxDate = System.currentTimeMillis()
        // Calendar.MONTH is zero-based, like DatePicker's month, so no shift is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val selected = Calendar.getInstance()
            // set changes only the year, month and day. The time of day from getInstance remains,
            // but the date-only format drops it.
            selected.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
            dismiss()
            listener.onSelect(0, format.format(selected.time))
        }
    }
}
