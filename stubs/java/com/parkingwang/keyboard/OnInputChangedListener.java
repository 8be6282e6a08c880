// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard): 车牌号变化与输满的回调
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
