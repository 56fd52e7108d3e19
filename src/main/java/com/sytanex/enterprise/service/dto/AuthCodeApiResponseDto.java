/*
 * Response type with no fields of its own beyond BaseResponseDto.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class AuthCodeApiResponseDto extends BaseResponseDto {
}
