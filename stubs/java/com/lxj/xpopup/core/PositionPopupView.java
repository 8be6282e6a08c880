// Stand-in for XPopup (com.lxj.xpopup.core.PositionPopupView): 显示在左上角的弹窗，内容取自 getImplLayoutId()
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context, Gravity.TOP | Gravity.START);
    }
}
