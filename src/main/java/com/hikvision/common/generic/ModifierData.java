/*
 * Pairs a fixed data value with a mod value that can be changed later through setMod, such as a
 * per-item flag.
 */
package com.hikvision.common.generic;

/**
 * 数据和它的一个附加状态（如列表项是否选中）
 */
public class ModifierData<T, M> {

    private final T data;
    private M mod;

    public ModifierData(T data, M mod) {
        this.data = data;
        this.mod = mod;
    }

    public T getData() {
        return data;
    }

    public M getMod() {
        return mod;
    }

    public void setMod(M mod) {
        this.mod = mod;
    }
}
