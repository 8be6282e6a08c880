// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.KeyboardInputController): 把按键写进 InputView 并通知输入变化
package com.parkingwang.keyboard;

import android.util.Log;

import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardInputController implements OnKeyboardChangedListener {
    private static final List<String> PROVINCES = Arrays.asList("京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新".split(""));
    private static final List<String> CHARS = Arrays.asList("1234567890QWERTYUIOPASDFGHJKLZXCVBNM".split(""));

    private final KeyboardView keyboardView;
    private final InputView inputView;
    private final List<OnInputChangedListener> listeners = new ArrayList<>();
    private boolean debug;
    private boolean switchVerify = true;
    private List<String> page;

    KeyboardInputController(KeyboardView keyboardView, InputView inputView) {
        this.keyboardView = keyboardView;
        this.inputView = inputView;
        keyboardView.addKeyboardChangedListener(this);
        showPage();
    }

    public KeyboardInputController setDebugEnabled(boolean enabled) {
        debug = enabled;
        return this;
    }

    public void addOnInputChangedListener(OnInputChangedListener listener) {
        listeners.add(listener);
    }

    /** true 时 updateNumberLockType 只接受省份简称开头、其后为字母数字的号码，否则清空 */
    public void setSwitchVerify(boolean verify) {
        switchVerify = verify;
    }

    /** 换成这个号码，newEnergy 为 true 时用 8 格（新能源） */
    public void updateNumberLockType(String number, boolean newEnergy) {
        String n = number == null ? "" : number;
        if (switchVerify && !n.isEmpty() && !(PROVINCES.contains(n.substring(0, 1)) && n.substring(1).matches("[0-9A-Z]*"))) n = "";
        inputView.set8thVisibility(newEnergy);
        inputView.setNumber(n);
        changed(false);
    }

    @Override
    public void onTextKey(String text) {
        String n = inputView.getNumber();
        if (n.length() >= inputView.cellCount()) return;
        inputView.setNumber(n + text);
        changed(true);
    }

    @Override
    public void onDeleteKey() {
        String n = inputView.getNumber();
        if (n.isEmpty()) return;
        inputView.setNumber(n.substring(0, n.length() - 1));
        changed(false);
    }

    @Override
    public void onConfirmKey() {
    }

    @Override
    public void onKeyboardChanged(KeyboardEntry keyboard) {
    }

    private void changed(boolean typed) {
        String n = inputView.getNumber();
        boolean completed = n.length() == inputView.cellCount();
        if (debug) Log.d("KeyboardInput", n + " completed=" + completed);
        for (OnInputChangedListener l : new ArrayList<>(listeners)) l.onChanged(n, completed);
        if (typed && completed) {
            for (OnInputChangedListener l : new ArrayList<>(listeners)) l.onCompleted(n, true);
        }
        showPage();
    }

    /** 第一位是省份简称页，之后是字母数字页 */
    private void showPage() {
        List<String> keys = inputView.getNumber().isEmpty() ? PROVINCES : CHARS;
        if (keys == page) return;
        page = keys;
        keyboardView.show(new KeyboardEntry(keys));
    }
}
