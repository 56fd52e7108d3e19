/*
 * Response for a video list: the inherited base fields plus data, whose content list holds Content
 * entries. Each entry carries an id, a name, a cover image and a video reference, all Strings left
 * null until set.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class VideoListApiResponseDto extends BaseResponseDto {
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
         * One list entry; its image and video values are carried exactly as received.
         */
        public static class Content {
            private String id;
            private String name;
            private String image;
            /**
             * Unlike VideoDetailApiResponseDto.Data, there is no type field beside it here.
             */
            private String video;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }
        }
    }
}
