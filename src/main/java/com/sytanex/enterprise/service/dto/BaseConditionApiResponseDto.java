/*
 * Response wrapper whose payload is a list of BaseConditionDto entries, held in a public field
 * that getData also returns.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class BaseConditionApiResponseDto extends BaseResponseDto {
    public List<BaseConditionDto> data;

    public List<BaseConditionDto> getData() {
        return data;
    }

    public void setData(List<BaseConditionDto> data) {
        this.data = data;
    }
}
