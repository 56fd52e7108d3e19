/*
 * Callback contract that receives a dialog's root View during inflation.
 */
package com.sytanex.enterprise.service.listener;

import android.view.View;

public interface OnDialogInflatingListener {
    void onInflating(View rootView);
}
