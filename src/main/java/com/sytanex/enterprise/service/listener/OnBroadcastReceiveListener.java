/*
 * Callback contract that passes a received Intent to its implementer.
 */
package com.sytanex.enterprise.service.listener;

import android.content.Intent;

public interface OnBroadcastReceiveListener {
    void onReceive(Intent data);
}
