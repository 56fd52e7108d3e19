/*
 * Callback contract asking its implementer to switch to a given tab index.
 */
package com.sytanex.enterprise.service.listener;

public interface OnMainFunClickListener {
    void onNeedChangeTab(int tabIndex);
}
