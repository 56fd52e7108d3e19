/*
 * Response wrapper for a list of banners: the inherited base fields sit beside a data object whose
 * content list holds ResBannerDto entries.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class ResCarouselApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested holder, so the list sits one level down under data.content.
     */
    public static class Data {
        private List<ResBannerDto> content;

        public List<ResBannerDto> getContent() {
            return content;
        }

        public void setContent(List<ResBannerDto> content) {
            this.content = content;
        }
    }
}
