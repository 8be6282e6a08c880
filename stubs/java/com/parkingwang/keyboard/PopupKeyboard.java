// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.PopupKeyboard): 点 InputView 时把键盘贴在 Activity 内容底部
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.parkingwang.keyboard.view.InputView;
import com.parkingwang.keyboard.view.KeyboardView;

public class PopupKeyboard {
    private final KeyboardView keyboardView;
    private KeyboardInputController controller;

    public PopupKeyboard(Context context) {
        keyboardView = new KeyboardView(context);
    }

    public void attach(InputView inputView, Activity activity) {
        controller = new KeyboardInputController(keyboardView, inputView);
        inputView.setOnClickListener(v -> show(activity));
    }

    private void show(Activity activity) {
        if (isShown()) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(keyboardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismiss(Activity activity) {
        if (isShown()) ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
    }

    public boolean isShown() {
        return keyboardView.getParent() != null;
    }

    public KeyboardInputController getController() {
        return controller;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }
}
