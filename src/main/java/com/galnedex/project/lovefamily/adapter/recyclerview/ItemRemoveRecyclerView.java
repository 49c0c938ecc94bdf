/*
 * RecyclerView that wires clicks on each row as the row attaches to the window. One listener per
 * row tells the delete button apart from the rest of the row by view id. It asks for the row's
 * adapter position at click time and passes that position to the listener set through
 * setOnItemClickListener.
 */
package com.galnedex.project.lovefamily.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.galnedex.project.lovefamily.R;

/**
 * 带删除按钮的列表: 点一行回调 onItemClick, 点行内的删除按钮 (R.id.delete) 回调 onDeleteClick
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    private OnItemClickListener mListener;

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                // Built again on each attach and replaces the listener the child had before.
                // mListener is read at click time, so a listener set after the rows appear still
                // receives clicks.
                OnClickListener click = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Computed at click time so the index matches the adapter after earlier
                        // removals.
                        int position = getChildAdapterPosition(child);
                        if (mListener == null || position == NO_POSITION) {
                            return;
                        }
                        if (v.getId() == R.id.delete) {
                            mListener.onDeleteClick(position);
                        } else {
                            mListener.onItemClick(child, position);
                        }
                    }
                };
                child.setOnClickListener(click);
                // Every row layout must contain R.id.delete, or this line throws
                // NullPointerException.
                child.findViewById(R.id.delete).setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
