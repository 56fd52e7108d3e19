/*
 * Receives the result of a doRequest call: the parsed body on success, or a FailDto that describes
 * the failure.
 */
package com.quanoren.tools.net;

import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.FailDto;

public interface BaseNetCallback<T extends BaseResponseDto> {
    void onSuccess(T dto);
    void onFailed(FailDto failDto);
}
