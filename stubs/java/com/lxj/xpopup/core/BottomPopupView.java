// Stand-in for XPopup (com.lxj.xpopup.core.BottomPopupView): 贴底显示的弹窗，内容取自 getImplLayoutId()
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context, Gravity.BOTTOM);
    }
}
