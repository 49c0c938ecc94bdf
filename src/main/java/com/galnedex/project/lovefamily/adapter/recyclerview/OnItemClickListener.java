/*
 * Callback pair that ItemRemoveRecyclerView calls with the clicked row's adapter position.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.view.View;

/**
 * ItemRemoveRecyclerView 的条目点击和删除回调
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onDeleteClick(int position);
}
