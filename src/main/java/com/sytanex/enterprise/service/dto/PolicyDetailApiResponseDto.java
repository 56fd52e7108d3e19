/*
 * Models one policy's detail reply, where data pairs a Policy with its PolicyInterpretation; each
 * is its own static class of the response. Both detail fields hold raw HTML, so display code must
 * render them as markup. Either object may be null when the reply lacks it.
 */
package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

public class PolicyDetailApiResponseDto extends BaseResponseDto {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Policy policy;
        private PolicyInterpretation policyInterpretation;

        public Policy getPolicy() {
            return policy;
        }

        public void setPolicy(Policy policy) {
            this.policy = policy;
        }

        public PolicyInterpretation getPolicyInterpretation() {
            return policyInterpretation;
        }

        public void setPolicyInterpretation(PolicyInterpretation policyInterpretation) {
            this.policyInterpretation = policyInterpretation;
        }
    }

    /**
     * reportTime starts with the date as yyyy-MM-dd; detail is HTML.
     */
    public static class Policy {
        private String title;
        /**
         * Taking the date as substring(0, 10) gives the yyyy-MM-dd part, but a null or shorter
         * value throws.
         */
        private String reportTime;
        private String agency;
        /**
         * Stored as one string; nothing here splits or interprets it.
         */
        private String codes;
        private String detail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getAgency() {
            return agency;
        }

        public void setAgency(String agency) {
            this.agency = agency;
        }

        public String getCodes() {
            return codes;
        }

        public void setCodes(String codes) {
            this.codes = codes;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }

    /**
     * detail is HTML.
     */
    public static class PolicyInterpretation {
        /**
         * A null PolicyInterpretation and a null detail are separate cases, and both must be
         * checked before rendering.
         */
        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
