/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the status
 * listener UserManager registers.
 */
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

/**
 * Told on the main thread when the user comes online or goes offline.
 */
public interface MIMCOnlineStatusListener {
    void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription);
}
