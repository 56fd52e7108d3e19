/*
 * Callback contract that reports a changed form item's result as a String.
 */
package com.sytanex.enterprise.service.listener;

public interface OnFormItemChangeListener {
    void onChange(String result);
}
