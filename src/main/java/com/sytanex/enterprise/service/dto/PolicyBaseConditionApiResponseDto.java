package com.sytanex.enterprise.service.dto;

import com.quanoren.tools.dto.BaseResponseDto;

import java.util.List;

/**
 * Conditions of the policy search form, or of one policy's apply form (with answer).
 */
public class PolicyBaseConditionApiResponseDto extends BaseResponseDto {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * attribute: "0" single choice, "1" multiple choice, "2" drop-down; detail: the
     * options, comma-separated; answer: the expected result, as the form reports it.
     */
    public static class Data {
        private String name;
        private String attribute;
        private String detail;
        private String answer;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
