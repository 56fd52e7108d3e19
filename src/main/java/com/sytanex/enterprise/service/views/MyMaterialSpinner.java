/*
 * Subclass of MaterialSpinner that adds nothing: each of its three constructors just passes its
 * arguments up, so it behaves exactly like the library spinner.
 */
package com.sytanex.enterprise.service.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * The app's MaterialSpinner (the drop-down of the form rows).
 */
public class MyMaterialSpinner extends MaterialSpinner {

    public MyMaterialSpinner(Context context) {
        super(context);
    }

    /**
     * This is the constructor layout inflation calls with the XML attributes.
     */
    public MyMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
