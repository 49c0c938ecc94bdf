/*
 * Thin subclass that passes the context and orientation straight to the support library's divider
 * decoration.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;

/**
 * 列表分割线, orientation 为 LinearLayoutManager.VERTICAL (1) 或 HORIZONTAL (0)
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
