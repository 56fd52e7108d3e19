package com.sytanex.enterprise.service.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check mark of a grid cell. It takes no touch or focus itself: the cell's wrapper handles
 * the tap and sets the checked state, so the mark and the item stay in step.
 */
public class MyCheckBox extends AppCompatCheckBox {

    public MyCheckBox(Context context) {
        super(context);
        setFocusable(false);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unhandled, so the touch goes on to the parent (the cell's wrapper).
        return false;
    }
}
