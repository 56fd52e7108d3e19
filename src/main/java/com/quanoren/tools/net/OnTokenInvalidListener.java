/*
 * Called by doRequest when the server answers with HTTP 401, and given that request's Context.
 */
package com.quanoren.tools.net;

import android.content.Context;

public interface OnTokenInvalidListener {
    void onInvalid(Context context);
}
