/*
 * Lets data beans travel as Serializable Intent extras; clone returns Object's shallow field copy.
 */
package com.hikvision.carservice.base;

import java.io.Serializable;

/**
 * 实体基类：可序列化（用于 Intent 传值），可复制
 */
public class BaseBen implements Serializable, Cloneable {

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
