/*
 * Callback contract for click, delete and query actions on a list position.
 */
package com.sytanex.enterprise.service.listener;

public interface OnDemandClickListener {
    void onClick(int position);

    void onDelete(int position);

    void onQuery(int position);
}
