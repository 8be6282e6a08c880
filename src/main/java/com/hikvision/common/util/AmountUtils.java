/*
 * Converts amounts in fen into yuan text.
 */
package com.hikvision.common.util;

import java.math.BigDecimal;

/**
 * 金额换算
 */
public class AmountUtils {

    /**
     * 分转元，保留两位小数（如 1205 → 12.05）
     */
    public static String fen2yuan(long fen) {
        // Moving the point left already gives scale 2, so setScale never rounds; for example, 5
        // gives 0.05 and -250 gives -2.50.
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }
}
