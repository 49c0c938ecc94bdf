/*
 * Builds a white popup whose vertical LinearLayout gets one TextView row per addAction call, with
 * the icon to the left of the text. Rows and mActions grow together, so each row's index matches
 * its item's position in the list. A tap closes the popup, then hands that item and index to the
 * listener from setItemOnClickListener.
 */
package com.galnedex.project.lovefamily.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnedex.project.lovefamily.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单, 点一项后关闭并回调该项和它的位置
 */
public class TitlePopup extends PopupWindow {
    private Context mContext;
    private LinearLayout mList;
    private List<ActionItem> mActions = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public TitlePopup(Context context, int width, int height) {
        super(width, height);
        mContext = context;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside or the back key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
    }

    public void addAction(ActionItem action) {
        // Taken before the add, so the first item gets 0 and the second gets 1.
        final int position = mActions.size();
        mActions.add(action);
        // 12dp converted to pixels: at a density of 2 this is 24, giving 24px of padding and 48px
        // on the right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        TextView item = new TextView(mContext);
        item.setText(action.mTitle);
        item.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(padding, padding, padding * 2, padding);
        item.setCompoundDrawablePadding(padding);
        item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With no listener set, a tap only closes the popup.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActions.get(position), position);
                }
            }
        });
        mList.addView(item);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * 显示在 anchor 下方, 右边对齐
     */
    public void show(View anchor) {
        // Gravity.END lines up the popup's right edge with the anchor's right edge.
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
