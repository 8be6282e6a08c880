// Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview): 自定义布局加载后的回调，调用方在里面找按钮
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
