package com.sytanex.enterprise.service.dto;

/**
 * Element of BaseConditionApiResponseDto; no caller reads its members.
 */
public class BaseConditionDto {
}
