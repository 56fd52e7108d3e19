package com.sytanex.enterprise.service.dto;

/**
 * Element of PolicyCarouselApiResponseDto; no caller reads its members.
 */
public class ImageDto {
}
