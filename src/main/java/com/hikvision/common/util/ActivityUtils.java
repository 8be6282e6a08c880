/*
 * Adds a fragment to a container view in one fragment transaction.
 */
package com.hikvision.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 页面工具
 */
public class ActivityUtils {

    /**
     * 把界面片段放进页面的 frameId 容器
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit only schedules the transaction, so the fragment is not yet attached when this
        // method returns.
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
