/*
 * Response for one video: the inherited base fields plus data, which holds the video reference and
 * a type telling how to read it.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class VideoDetailApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * type "0": video is a path on the server; "1": video is a full address.
     */
    public static class Data {
        /**
         * Kept as text, so compare it with the strings "0" and "1", not with numbers.
         */
        private String type;
        private String video;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
