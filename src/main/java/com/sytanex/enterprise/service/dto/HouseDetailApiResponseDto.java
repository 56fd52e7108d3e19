/*
 * Response wrapper that adds one HouseDetailDto payload, accessed through getData and setData, to
 * BaseResponseDto.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class HouseDetailApiResponseDto extends BaseResponseDto {
    private HouseDetailDto data;

    public HouseDetailDto getData() {
        return data;
    }

    public void setData(HouseDetailDto data) {
        this.data = data;
    }
}
