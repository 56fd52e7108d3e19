package com.sytanex.enterprise.service.dto;

/**
 * Payload of ConditionDetailApiResponseDto; no caller reads its members.
 */
public class ConditionDetailDto {
}
