/*
 * Response wrapper whose data is a UserInfoDto.Detail, added to the inherited base response
 * fields.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.UserInfoDto;

public class UserInfoApiResponseDto extends BaseResponseDto {
    private UserInfoDto.Detail data;

    public UserInfoDto.Detail getData() {
        return data;
    }

    public void setData(UserInfoDto.Detail data) {
        this.data = data;
    }
}
