/*
 * Describes a policy search reply: the base response plus data.content, a list of policy
 * summaries. Each summary holds id, title, short description, update time and num, all as strings
 * that this class neither parses nor checks.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class FindPolicyApiResponseDto extends BaseResponseDto {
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
         * Nested in Data, so its full name is FindPolicyApiResponseDto.Data.Content. That makes it
         * a different type from the other Content classes in this package.
         */
        public static class Content {
            private String id;
            private String title;
            private String simpleDesc;
            /**
             * Kept as received, so formatting or sorting by time needs a parse first.
             */
            private String updateTime;
            /**
             * A string too, so arithmetic needs Integer.parseInt, which throws on empty or
             * non-numeric text.
             */
            private String num;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSimpleDesc() {
                return simpleDesc;
            }

            public void setSimpleDesc(String simpleDesc) {
                this.simpleDesc = simpleDesc;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}
