package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

/**
 * An answer that carries nothing but code and msg.
 */
public class ResultResponseDto extends BaseResponseDto {
}
