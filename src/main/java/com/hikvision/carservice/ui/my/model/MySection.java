/*
 * Wraps any object as a row of a sectioned list. A fixed flag, set in the constructor, tells the
 * adapter whether the row is a group header.
 */
package com.hikvision.carservice.ui.my.model;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * 分组列表项：头部时 object 为分组标题（String），否则为该行的数据
 */
public class MySection extends JSectionEntity {

    private final boolean isHeader;
    private final Object object;

    public MySection(boolean isHeader, Object object) {
        this.isHeader = isHeader;
        this.object = object;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    public Object getObject() {
        return object;
    }
}
