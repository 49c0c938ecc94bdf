/*
 * Stand-in for the wevey selector library's DialogInterface (not served): the listeners that
 * NormalAlertDialog and NormalSelectionDialog hand their clicks to.
 */
package com.wevey.selector.dialog;

import android.view.View;

public interface DialogInterface {

    interface OnSingleClickListener<T> {
        void clickSingleButton(T dialog, View view);
    }

    interface OnLeftAndRightClickListener<T> {
        void clickLeftButton(T dialog, View view);

        void clickRightButton(T dialog, View view);
    }

    interface OnItemClickListener<T> {
        void onItemClick(T dialog, View button, int position);
    }
}
