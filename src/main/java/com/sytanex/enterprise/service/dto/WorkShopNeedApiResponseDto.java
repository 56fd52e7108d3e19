/*
 * Response wrapper whose data.content lists WorkShopNeedDto entries, alongside the inherited base
 * response fields.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class WorkShopNeedApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder, so it can be built without an enclosing instance.
     */
    public static class Data {
        private List<WorkShopNeedDto> content;

        public List<WorkShopNeedDto> getContent() {
            return content;
        }

        public void setContent(List<WorkShopNeedDto> content) {
            this.content = content;
        }
    }
}
