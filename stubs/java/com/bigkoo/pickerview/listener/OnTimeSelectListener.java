// Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview): 时间选定回调
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
