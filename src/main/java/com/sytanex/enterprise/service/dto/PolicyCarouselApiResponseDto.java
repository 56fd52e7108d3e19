/*
 * Response wrapper whose payload is a list of ImageDto entries, held in a public field that
 * getData also returns.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class PolicyCarouselApiResponseDto extends BaseResponseDto {
    public List<ImageDto> data;

    public List<ImageDto> getData() {
        return data;
    }

    public void setData(List<ImageDto> data) {
        this.data = data;
    }
}
