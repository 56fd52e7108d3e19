/*
 * Multipart upload endpoints. Each method posts one file part to one of two server paths and
 * parses the reply into UploadFileDto.
 */
package com.sytanex.enterprise.service.api;

import com.sytanex.enterprise.service.dto.UploadFileDto;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadInterface {
    //个人中心上传图片
    @Multipart
    @POST("app/system/appUser/uploadResource")
    Call<UploadFileDto> uploadProfile(@Part MultipartBody.Part file);
    //其他页面上传图片
    @Multipart
    @POST("webadmin/system/resource/uploadResource")
    Call<UploadFileDto> uploadFile(@Part MultipartBody.Part file);
}
