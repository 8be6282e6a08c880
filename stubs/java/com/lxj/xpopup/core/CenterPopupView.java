// Stand-in for XPopup (com.lxj.xpopup.core.CenterPopupView): 居中显示的弹窗，内容取自 getImplLayoutId()
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context, Gravity.CENTER);
    }
}
