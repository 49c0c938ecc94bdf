/*
 * Stand-in for the wevey selector library's NormalSelectionDialog (not served): a plain
 * android.app.Dialog with an optional title, one button per item set by setDatas, and a cancel
 * button.
 */
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The constructor builds the title, an empty item list and a cancel button that only dismisses.
 * setDatas fills the list afterwards and may run again, because it clears the old items first.
 * Each item click reads the listener from the builder at the moment of the click.
 */
public class NormalSelectionDialog extends Dialog {
    private final Builder builder;
    private final LinearLayout items;

    private NormalSelectionDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (builder.titleVisible) {
            root.addView(NormalAlertDialog.text(builder.context, new TextView(builder.context), builder.titleText,
                    builder.titleTextColor, builder.titleTextSize), params(builder.titleHeight));
        }
        items = new LinearLayout(builder.context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items);
        Button cancel = NormalAlertDialog.text(builder.context, new Button(builder.context), builder.cancleButtonText,
                builder.itemTextColor, builder.itemTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, params(builder.itemHeight));
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Only the width is a screen fraction; the height wraps the title, the items and the
        // cancel button.
        getWindow().setLayout((int) (builder.context.getResources().getDisplayMetrics().widthPixels * builder.itemWidth),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** One button per text; a click hands the dialog, the button and its position to the listener. */
    public void setDatas(List<String> datas) {
        items.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // A final copy lets each click handler report its own index.
            final int position = i;
            Button item = NormalAlertDialog.text(builder.context, new Button(builder.context), datas.get(i),
                    builder.itemTextColor, builder.itemTextSize);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.onItemListener.onItemClick(NormalSelectionDialog.this, v, position);
                }
            });
            items.addView(item, params(builder.itemHeight));
        }
    }

    /** Full width, the height in dp. */
    private LinearLayout.LayoutParams params(int heightDp) {
        // At density 2.0, the default 45 dp item height gives 90 pixels.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (heightDp * builder.context.getResources().getDisplayMetrics().density));
    }

    public static class Builder {
        private final Context context;
        private boolean titleVisible = true;
        private int titleHeight = 50;
        private String titleText;
        private int titleTextSize = 14;
        private int titleTextColor;
        private int itemHeight = 45;
        private float itemWidth = 0.9f;
        private int itemTextColor;
        private int itemTextSize = 14;
        private String cancleButtonText = "取消";
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnItemClickListener<NormalSelectionDialog> onItemListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setlTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        /** In dp. */
        public Builder setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** In sp. */
        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        /** In dp. */
        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        /** The width as a fraction of the screen's. */
        public Builder setItemWidth(float itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder setItemTextColor(int colorRes) {
            this.itemTextColor = colorRes;
            return this;
        }

        /** In sp. */
        public Builder setItemTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        public Builder setCancleButtonText(String cancleButtonText) {
            this.cancleButtonText = cancleButtonText;
            return this;
        }

        public Builder setOnItemListener(DialogInterface.OnItemClickListener<NormalSelectionDialog> onItemListener) {
            this.onItemListener = onItemListener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public NormalSelectionDialog build() {
            return new NormalSelectionDialog(this);
        }
    }
}
