package com.sytanex.enterprise.service.entity;

import java.util.List;

/**
 * A form item. type 0: single choice, 1: multiple choice (result comma-separated), 2: drop-down.
 * result is what the user chose; answer is the result the policy expects.
 */
public class FormItemEntity {
    public int type;
    public String title;
    public List<EquItemEntity> options;
    private String result;
    private String answer;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<EquItemEntity> getOptions() {
        return options;
    }

    public void setOptions(List<EquItemEntity> options) {
        this.options = options;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
