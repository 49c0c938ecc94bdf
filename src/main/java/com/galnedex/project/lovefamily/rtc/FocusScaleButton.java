/*
 * Makes a button grow while it is focused and shrink back when focus leaves, using scale factors
 * and a duration read from the ScaleButtonView attributes. The defaults scale from 1 to 1.12 over
 * 300 ms. Each focus change, and each reStartAnimation call, picks one of two lazily built
 * ScaleAnimations pivoting on the centre; both keep their end state once finished.
 */
package com.galnedex.project.lovefamily.rtc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.galnedex.project.lovefamily.R;

/**
 * FileName: FocusScaleButton
 *
 * Description: 按钮放大功能
 */
public class FocusScaleButton extends AppCompatButton{
    /**
     * Built on first use and then reused, keeping the pivot computed at that moment.
     */
    ScaleAnimation zoomOut;
    ScaleAnimation zoomIn;

    private float fromScaleX;
    private float fromScaleY;
    private float toScaleX;
    private float toScaleY;
    private int duration;
    public static final float DEFAULT_FROM = 1f;
    public static final float DEFAULT_TO = 1.12f;
    public static final int DEFAULT_DURATION = 300;

    public FocusScaleButton(Context context) {
        super(context);
        init(context, null);
    }

    public FocusScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleButtonView);
        fromScaleX = array.getFloat(R.styleable.ScaleButtonView_fromScaleX, DEFAULT_FROM);
        fromScaleY = array.getFloat(R.styleable.ScaleButtonView_fromScaleY, DEFAULT_FROM);
        toScaleX = array.getFloat(R.styleable.ScaleButtonView_toScaleX, DEFAULT_TO);
        toScaleY = array.getFloat(R.styleable.ScaleButtonView_toScaleY, DEFAULT_TO);
        duration = array.getInt(R.styleable.ScaleButtonView_zoomDuration, DEFAULT_DURATION);
        // Recycled only after every value has been read; the array must not be used afterwards.
        array.recycle();
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        startAnimation(getScaleAnimation(focused));
    }
    public void reStartAnimation(){
        // Replays whichever animation matches the current focus state.
        startAnimation(getScaleAnimation(isFocused()));
    }
    private Animation getScaleAnimation(boolean focused){
        Animation animation;
        if (focused) {
            if (zoomIn == null) {
                // The pivot is half the width and height at first focus, using integer division,
                // so a width of 201 px gives 100. Because the animation is cached, a later size
                // change keeps the old pivot.
                zoomIn = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY,
                        getWidth() / 2, getHeight() / 2);
                zoomIn.setDuration(duration);
                zoomIn.setFillAfter(true);
            }
            animation = zoomIn;
        } else {
            if (zoomOut == null) {
                // The reverse of zoomIn: it runs from the to scales back to the from scales.
                zoomOut = new ScaleAnimation(toScaleX, fromScaleX, toScaleY, fromScaleY,
                        getWidth() / 2, getHeight() / 2);
                zoomOut.setDuration(duration);
                zoomOut.setFillAfter(true);
            }
            animation = zoomOut;
        }
        return animation;
    }
}
