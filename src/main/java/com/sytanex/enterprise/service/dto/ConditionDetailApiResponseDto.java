/*
 * Plain holder for one ConditionDetailDto payload, exposed both as a public field and through its
 * accessors.
 */
package com.sytanex.enterprise.service.dto;

public class ConditionDetailApiResponseDto {

    public ConditionDetailDto data;

    public ConditionDetailDto getData() {
        return data;
    }

    public void setData(ConditionDetailDto data) {
        this.data = data;
    }
}
