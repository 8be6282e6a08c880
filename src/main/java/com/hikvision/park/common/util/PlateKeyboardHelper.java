/*
 * Drives a custom plate keyboard that writes into a PlateNumEditText. init must run first to
 * create the KeyboardView and its key listener. show sets the plate length from the plate type,
 * picks the key page and attaches the keyboard to the bottom of the activity's content view, and
 * hide detaches it. After every typed or deleted character the page is chosen again: the province
 * page while the field is empty, letters and digits otherwise.
 */
package com.hikvision.park.common.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hikvision.common.widget.PlateNumEditText;
import com.parkingwang.keyboard.engine.KeyboardEntry;
import com.parkingwang.keyboard.view.KeyboardView;
import com.parkingwang.keyboard.view.OnKeyboardChangedListener;

import java.util.Arrays;
import java.util.List;

/**
 * 车牌键盘：用本程序的车牌键盘（KeyboardView）往输入框里写，首位是省份简称，其后是字母数字
 */
public class PlateKeyboardHelper {

    /**
     * split("") gives one string per character, so each abbreviation becomes its own key.
     */
    private static final List<String> PROVINCES = Arrays.asList("京津晋冀蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新".split(""));
    private static final List<String> CHARS = Arrays.asList("1234567890QWERTYUIOPASDFGHJKLZXCVBNM".split(""));

    private final Activity activity;
    private final PlateNumEditText editText;
    private KeyboardView keyboardView;

    public PlateKeyboardHelper(Activity activity, PlateNumEditText editText, int keyboardType) {
        this.activity = activity;
        this.editText = editText;
    }

    public void init() {
        keyboardView = new KeyboardView(activity);
        keyboardView.addKeyboardChangedListener(new OnKeyboardChangedListener() {
            @Override
            public void onTextKey(String text) {
                // Keys beyond the plate length are dropped; e.g. with length 7 an eighth press
                // leaves the text unchanged but still refreshes the page.
                if (editText.length() < editText.getPlateLength()) {
                    editText.append(text);
                }
                showPage();
            }

            @Override
            public void onDeleteKey() {
                if (editText.length() > 0) {
                    // Removes only the last character; on an empty field nothing is deleted.
                    editText.getText().delete(editText.length() - 1, editText.length());
                }
                // Deleting back to an empty field switches the keyboard back to the province page.
                showPage();
            }

            @Override
            public void onConfirmKey() {
                // Confirm only detaches the keyboard; the entered text stays.
                hide();
            }

            @Override
            public void onKeyboardChanged(KeyboardEntry keyboard) {
            }
        });
    }

    /**
     * @param plateType 车牌颜色，5（绿牌，新能源）为 8 位
     */
    public void show(boolean changed, int plateType) {
        // Plate type 5 allows 8 characters and every other type 7; this is set before showPage and
        // before any typing, so onTextKey caps input at the right length.
        editText.setPlateLength(plateType == 5 ? 8 : 7);
        showPage();
        // The parent check stops repeated show calls from adding the same view twice, which
        // ViewGroup rejects with an exception.
        if (keyboardView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(keyboardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void hide() {
        if (keyboardView.getParent() != null) {
            ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        }
    }

    private void showPage() {
        // A new entry is built on every call from the current text length; keyboardView must
        // already exist, so init has to come first.
        keyboardView.show(new KeyboardEntry(editText.length() == 0 ? PROVINCES : CHARS));
    }
}
