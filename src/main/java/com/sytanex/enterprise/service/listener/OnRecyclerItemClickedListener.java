/*
 * Callback contract that reports an item click with its position and uuId.
 */
package com.sytanex.enterprise.service.listener;

public interface OnRecyclerItemClickedListener {
    void onItemClick(int position, String uuId);
}
