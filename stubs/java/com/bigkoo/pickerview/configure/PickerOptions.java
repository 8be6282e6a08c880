// Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview): Builder 收集的选项
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** 年、月、日、时、分、秒各自是否显示 */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * A null or empty label shows nothing here, while the library falls back to its own unit
     * names.
     */
    public String[] labels = new String[6];
    public Calendar date, startDate, endDate;
    public int layoutRes;
    public CustomListener customListener;
    public boolean cyclic;
    public boolean outSideCancelable = true;
    public int textSizeSp; // 0 为默认
    public Integer textColorCenter;
}
