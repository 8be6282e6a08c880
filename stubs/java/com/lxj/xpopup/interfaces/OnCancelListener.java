// Stand-in for XPopup (com.lxj.xpopup): 取消回调
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
