/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the constants
 * UserManager and HomeActivity use.
 */
package com.xiaomi.mimc.common;

public class MIMCConstant {

    /**
     * Connection state reported to MIMCOnlineStatusListener.statusChange.
     */
    public enum OnlineStatus {
        ONLINE,
        OFFLINE
    }
}
