/*
 * Models the main page reply, where data holds two banner pages, carousel and advert, of the same
 * Page type, plus a list of PolicyTypeDto categories. Page only wraps a list of ResBannerDto
 * entries.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class MainPageApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * carousel and advert share the Page type, so code that renders one works for the other.
         * Either may be null on its own.
         */
        private Page carousel;
        private Page advert;
        private List<PolicyTypeDto> policyType;

        public Page getCarousel() {
            return carousel;
        }

        public void setCarousel(Page carousel) {
            this.carousel = carousel;
        }

        public Page getAdvert() {
            return advert;
        }

        public void setAdvert(Page advert) {
            this.advert = advert;
        }

        public List<PolicyTypeDto> getPolicyType() {
            return policyType;
        }

        public void setPolicyType(List<PolicyTypeDto> policyType) {
            this.policyType = policyType;
        }
    }

    /**
     * A static member of the response, not of Data, so it is named MainPageApiResponseDto.Page.
     */
    public static class Page {
        private List<ResBannerDto> content;

        public List<ResBannerDto> getContent() {
            return content;
        }

        public void setContent(List<ResBannerDto> content) {
            this.content = content;
        }
    }
}
