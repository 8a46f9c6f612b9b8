/*
 * Reuses the scheme list rows, passing null as the second superclass argument, for screens hosted
 * by an Activity.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;

/**
 * 搭子相关攻略列表：与攻略列表相同的行（头像、标题、点赞、评论），宿主是 Activity 而非 Fragment。
 */
public class MateAboutSchemeListAdapter extends SchemeListAdapter {

    public MateAboutSchemeListAdapter(Activity context) {
        super(context, null);
    }
}
