/*
 * Creates dialogs themed with R.style.Dialog_FS, each from its own layout. Most factories inflate
 * a layout, pass the inflated view to the caller's OnDialogInflatingListener so it can fill texts
 * and attach click handlers, and then wrap that view in an AlertDialog that is returned unshown.
 * The loading and update dialogs are built non-cancelable, so a back press or an outside tap does
 * not close them, and code must dismiss them.
 */
package com.sytanex.enterprise.service.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.listener.OnDialogInflatingListener;

/**
 * Description:Dialog管理类
 */

public class DialogUtil {
    /**
     * The listener must not be null, because onInflating is called on it unconditionally.
     */
    public static AlertDialog createCorrectInfoDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_correct_info, null);
        // Runs synchronously before create(), so any setup the listener does on the view is
        // already in place when the dialog is first shown.
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }

    public static AlertDialog createClearCacheDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }

    public static AlertDialog createClearCacheSuccessDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache_success, null);
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }

    public static AlertDialog createApplyWorkHouseDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_work_house, null);
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }

    public static AlertDialog createFunctionBuildingDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_function_building, null);
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }


    public static AlertDialog createNowIsNewestDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_newest, null);
        listener.onInflating(view);

        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .create();
    }

    /**
     * Takes no listener, so the loading layout is shown exactly as inflated.
     */
    public static AlertDialog createNetLoadingDialog(final Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // Non-cancelable, so the user cannot back out of the loading dialog; it stays until code
        // dismisses it.
        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .setCancelable(false)
                .create();
    }

    public static AlertDialog createUpdateDialog(final Context context, OnDialogInflatingListener listener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        listener.onInflating(view);

        // Unlike the other listener-based dialogs this one is non-cancelable, so it closes only
        // through a dismiss call, for example from a handler attached in onInflating.
        return new AlertDialog.Builder(context, R.style.Dialog_FS)
                .setView(view)
                .setCancelable(false)
                .create();
    }


}
