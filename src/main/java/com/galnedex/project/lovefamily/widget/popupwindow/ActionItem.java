/*
 * Loads one menu entry's text and icon from resource ids at construction. TitlePopup reads the
 * public fields when it builds the entry's row.
 */
package com.galnedex.project.lovefamily.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * TitlePopup 里的一项: 文字和图标
 */
public class ActionItem {
    public CharSequence mTitle;
    public Drawable mDrawable;

    public ActionItem(Context context, int titleId, int drawableId) {
        mTitle = context.getText(titleId);
        mDrawable = ContextCompat.getDrawable(context, drawableId);
    }
}
