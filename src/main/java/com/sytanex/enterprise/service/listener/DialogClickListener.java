/*
 * Callback contract with two no-argument hooks, onConfirm and onCancel.
 */
package com.sytanex.enterprise.service.listener;

public interface DialogClickListener {
    void onConfirm();

    void onCancel();
}
