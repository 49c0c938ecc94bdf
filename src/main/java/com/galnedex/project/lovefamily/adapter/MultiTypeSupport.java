/*
 * Maps each item and its position to the layout resource id that CommonRecyclerAdapter uses as its
 * view type.
 */
package com.galnedex.project.lovefamily.adapter;

public interface MultiTypeSupport<T> {
    int getLayoutId(T item,int position);
}
