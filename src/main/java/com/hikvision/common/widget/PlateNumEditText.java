/*
 * Plate-number input that never raises the system soft keyboard on focus. It reports every text
 * change to one listener, together with whether the text is exactly plateLength characters long.
 * The length defaults to 7 and can be changed with setPlateLength; the new length is used from the
 * next text change on.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 车牌号输入框：用车牌键盘输入（不弹系统键盘），号码变化时告诉监听者是否已输够位数
 */
public class PlateNumEditText extends AppCompatEditText {

    /**
     * At most one listener is held: setting another replaces it, and null turns the callback off.
     */
    private PlateNumChangeListener listener;
    /** 车牌位数：新能源 8 位，其余 7 位 */
    private int plateLength = 7;

    public PlateNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus alone does not open the soft keyboard, so the text has to be put in by other code,
        // such as a custom keyboard.
        setShowSoftInputOnFocus(false);
        // The watcher is added only after the superclass constructor, so text set from layout
        // attributes there triggers no callback.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // The check is exact equality. With plateLength 7, seven characters give true,
                    // while six or eight give false.
                    listener.OnPlateNumChanged(s.toString(), s.length() == plateLength);
                }
            }
        });
    }

    public void setPlateNumChangeListener(PlateNumChangeListener listener) {
        this.listener = listener;
    }

    public int getPlateLength() {
        return plateLength;
    }

    /**
     * Does not re-check the current text; the listener sees the new length only at the next edit.
     */
    public void setPlateLength(int plateLength) {
        this.plateLength = plateLength;
    }

    public interface PlateNumChangeListener {

        void OnPlateNumChanged(String plateNum, boolean checkEnough);
    }
}
