/*
 * Stand-in for the wevey selector library's NormalAlertDialog (not served): a plain
 * android.app.Dialog with an optional title, a text, and either one button or a left and a
 * right button, sized as fractions of the screen.
 */
package com.wevey.selector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder only gathers settings, and build runs the constructor, which lays out the title, the
 * content and the buttons from top to bottom and sizes the window from screen fractions. Texts and
 * sizes set after build don't reach the dialog, but each click reads its listener from the builder
 * at that moment.
 */
public class NormalAlertDialog extends Dialog {

    private NormalAlertDialog(final Builder builder) {
        super(builder.context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        if (builder.titleVisible) {
            root.addView(text(builder.context, new TextView(builder.context), builder.titleText, builder.titleTextColor, 18));
        }
        TextView content = text(builder.context, new TextView(builder.context), builder.contentText, builder.contentTextColor, 15);
        // Zero height with weight 1 lets the content take whatever height the title and buttons
        // leave, because the window height is fixed below.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(builder.context);
        if (builder.singleMode) {
            buttons.addView(text(builder.context, new Button(builder.context), builder.singleButtonText, builder.singleButtonTextColor, 15), weight());
            buttons.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.singleListener.clickSingleButton(NormalAlertDialog.this, v);
                }
            });
        } else {
            buttons.addView(text(builder.context, new Button(builder.context), builder.leftButtonText, builder.leftButtonTextColor, 15), weight());
            buttons.addView(text(builder.context, new Button(builder.context), builder.rightButtonText, builder.rightButtonTextColor, 15), weight());
            buttons.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.onclickListener.clickLeftButton(NormalAlertDialog.this, v);
                }
            });
            buttons.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.onclickListener.clickRightButton(NormalAlertDialog.this, v);
                }
            });
        }
        root.addView(buttons);
        setContentView(root);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        DisplayMetrics screen = builder.context.getResources().getDisplayMetrics();
        // A 1080 by 1920 pixel screen with the defaults 0.7 and 0.25 gives a 756 by 480 window;
        // the cast truncates any fraction.
        getWindow().setLayout((int) (screen.widthPixels * builder.width), (int) (screen.heightPixels * builder.height));
    }

    /** Fills a text view: the text, a colour resource (0: the default colour) and a size in sp. */
    static <V extends TextView> V text(Context context, V view, String text, int colorRes, int sp) {
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        // This padding is in raw pixels, not dp, so it looks smaller on denser screens.
        view.setPadding(16, 16, 16, 16);
        if (colorRes != 0) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        return view;
    }

    /**
     * Zero width with weight 1 splits the button row evenly, into halves in two-button mode.
     */
    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    public static class Builder {
        private final Context context;
        private float height = 0.25f;
        private float width = 0.7f;
        private boolean titleVisible = true;
        private String titleText;
        private int titleTextColor;
        private String contentText;
        private int contentTextColor;
        private boolean singleMode;
        private String singleButtonText;
        private int singleButtonTextColor;
        private String leftButtonText;
        private int leftButtonTextColor;
        private String rightButtonText;
        private int rightButtonTextColor;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnSingleClickListener<NormalAlertDialog> singleListener;
        private DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog> onclickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The height as a fraction of the screen's. */
        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        /** The width as a fraction of the screen's. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextColor(int colorRes) {
            this.contentTextColor = colorRes;
            return this;
        }

        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setSingleButtonText(String singleButtonText) {
            this.singleButtonText = singleButtonText;
            return this;
        }

        public Builder setSingleButtonTextColor(int colorRes) {
            this.singleButtonTextColor = colorRes;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public Builder setLeftButtonTextColor(int colorRes) {
            this.leftButtonTextColor = colorRes;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setRightButtonTextColor(int colorRes) {
            this.rightButtonTextColor = colorRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setSingleListener(DialogInterface.OnSingleClickListener<NormalAlertDialog> singleListener) {
            this.singleListener = singleListener;
            return this;
        }

        public Builder setOnclickListener(DialogInterface.OnLeftAndRightClickListener<NormalAlertDialog> onclickListener) {
            this.onclickListener = onclickListener;
            return this;
        }

        public NormalAlertDialog build() {
            return new NormalAlertDialog(this);
        }
    }
}
