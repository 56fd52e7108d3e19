/*
 * Stand-in for the MIMC messaging SDK (com.xiaomi.mimc), which no registry serves: the token
 * source UserManager registers.
 */
package com.xiaomi.mimc;

/**
 * Called by MIMCUser.login() on its background thread; returns the user's MIMC token, or null
 * when none can be had.
 */
public interface MIMCTokenFetcher {
    String fetchToken();
}
