/*
 * Response for recommended resources: the inherited base fields plus data, whose content list
 * holds Content entries, each with a resource id, a name, a short description and an image. Both
 * nested classes are static, so each can be created on its own without an enclosing instance. All
 * values are Strings that stay null until set.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class ResRecommandApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }

        public void setContent(List<Content> content) {
            this.content = content;
        }

        /**
         * One recommended item; unlike ResBannerDto it calls its id resourceId and its text
         * conciseDesc.
         */
        public static class Content {
            private String resourceId;
            private String resourceName;
            private String conciseDesc;
            /**
             * Image as the server gives it; nothing here turns it into a full address.
             */
            private String image;

            public String getResourceId() {
                return resourceId;
            }

            public void setResourceId(String resourceId) {
                this.resourceId = resourceId;
            }

            public String getResourceName() {
                return resourceName;
            }

            public void setResourceName(String resourceName) {
                this.resourceName = resourceName;
            }

            public String getConciseDesc() {
                return conciseDesc;
            }

            public void setConciseDesc(String conciseDesc) {
                this.conciseDesc = conciseDesc;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
