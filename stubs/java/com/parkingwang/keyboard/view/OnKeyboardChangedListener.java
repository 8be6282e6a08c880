// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.view): 按键与换页的回调
package com.parkingwang.keyboard.view;

import com.parkingwang.keyboard.engine.KeyboardEntry;

public interface OnKeyboardChangedListener {
    void onTextKey(String text);

    void onDeleteKey();

    void onConfirmKey();

    void onKeyboardChanged(KeyboardEntry keyboard);
}
