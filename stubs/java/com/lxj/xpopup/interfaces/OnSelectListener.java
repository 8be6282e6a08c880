// Stand-in for XPopup (com.lxj.xpopup): 列表选中回调，给出位置和文字
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
