/*
 * Callback contract for MIMC online-status changes and incoming ChatMsg messages.
 */
package com.sytanex.enterprise.service.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface OnHandlerMIMCListener {
    void onHandleStatusChanged(MIMCConstant.OnlineStatus status);

    void onHandleMessage(ChatMsg chatMsg);
}
