/*
 * Callback with two outcomes: needUpdate receives an Info, and lastest takes nothing.
 */
package com.sytanex.enterprise.service.api;

import com.sytanex.enterprise.service.dto.Info;

public interface UpdateCallback {

    void needUpdate(Info info);

    void lastest();
}
