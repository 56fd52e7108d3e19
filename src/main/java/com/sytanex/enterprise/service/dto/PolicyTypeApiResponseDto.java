/*
 * Response wrapper whose payload is a list of PolicyTypeDto entries, kept private and reached only
 * through getData and setData.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class PolicyTypeApiResponseDto extends BaseResponseDto {
    private List<PolicyTypeDto> data;

    public List<PolicyTypeDto> getData() {
        return data;
    }

    public void setData(List<PolicyTypeDto> data) {
        this.data = data;
    }
}
