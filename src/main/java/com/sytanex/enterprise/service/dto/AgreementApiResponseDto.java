/*
 * Response wrapper that adds one AgreementDto payload, read and written through getData and
 * setData, to BaseResponseDto.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class AgreementApiResponseDto extends BaseResponseDto {
    private AgreementDto data;

    public AgreementDto getData() {
        return data;
    }

    public void setData(AgreementDto data) {
        this.data = data;
    }
}
