/*
 * A thin push wrapper: init hands setup to PushHelper, and setAliasAndTags sets the alias under
 * the alias type "userId" and adds the tags, ignoring both result callbacks.
 */
package com.hikvision.park.common.third.jpush;

import android.content.Context;

import com.hikvision.carservice.util.PushHelper;
import com.umeng.message.PushAgent;

import java.util.Set;

/**
 * 推送：本程序用友盟推送（PushHelper）
 */
public class JPushManager {

    public static void init(Context context) {
        PushHelper.init(context);
    }

    /**
     * 以用户 id 为别名，并打上标签
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setAlias(alias, "userId", (success, message) -> {
        });
        // The set is copied to an array for addTags; an empty set gives an empty array, and a null
        // set throws here.
        pushAgent.getTagManager().addTags((success, result) -> {
        }, tags.toArray(new String[0]));
    }
}
