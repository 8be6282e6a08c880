// Stand-in for XPopup (com.lxj.xpopup): 弹窗内容的进入动画
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom, TranslateFromRight
}
