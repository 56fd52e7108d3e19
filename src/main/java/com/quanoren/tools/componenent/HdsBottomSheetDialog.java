package com.quanoren.tools.componenent;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A BottomSheetDialog built with the given theme.
 */
public class HdsBottomSheetDialog extends BottomSheetDialog {

    public HdsBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
