/*
 * Models a list reply under data.content. Each Content entry pairs its own id with a policyId and
 * holds the policy's title, agency and report time alongside its own createTime and status. All
 * seven fields are strings, kept as received.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

public class PolicyNeedApiResponseDto extends BaseResponseDto {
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

        public static class Content {
            /**
             * id names this entry and policyId the policy it refers to; passing one where the
             * other is expected fetches the wrong record.
             */
            private String id;
            private String policyId;
            private String title;
            private String agency;
            /**
             * reportTime and createTime are both text. Comparing them as strings orders correctly
             * only when both share one fixed-width format.
             */
            private String reportTime;
            private String createTime;
            /**
             * No default is set, so treat null as its own case and compare codes with equals.
             */
            private String status;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getPolicyId() {
                return policyId;
            }

            public void setPolicyId(String policyId) {
                this.policyId = policyId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAgency() {
                return agency;
            }

            public void setAgency(String agency) {
                this.agency = agency;
            }

            public String getReportTime() {
                return reportTime;
            }

            public void setReportTime(String reportTime) {
                this.reportTime = reportTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
