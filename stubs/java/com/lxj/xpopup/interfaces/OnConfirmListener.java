// Stand-in for XPopup (com.lxj.xpopup): 确认回调
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
