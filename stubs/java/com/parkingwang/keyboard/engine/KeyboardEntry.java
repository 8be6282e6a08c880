// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.engine.KeyboardEntry): 键盘当前这一页的按键
package com.parkingwang.keyboard.engine;

import java.util.List;

public class KeyboardEntry {
    public final List<String> keys;

    public KeyboardEntry(List<String> keys) {
        this.keys = keys;
    }
}
