/*
 * Declares Retrofit endpoints for account actions: requesting an auth code, registering, logging
 * in by code or password, real-name certification, resetting a password by message, sending
 * feedback and deleting the account. Request objects go in the body through @Body and are
 * serialized by the converter the Retrofit instance is built with.
 */
package com.sytanex.enterprise.service.api;

import com.sytanex.enterprise.service.dto.AuthCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.AuthCodeApiResponseDto;
import com.sytanex.enterprise.service.dto.InsertFeedbackRequestDto;
import com.sytanex.enterprise.service.dto.LoginApiResponseDto;
import com.sytanex.enterprise.service.dto.LoginWithCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.LoginWithPsdApiRequestDto;
import com.sytanex.enterprise.service.dto.RealNameApiRequestDto;
import com.sytanex.enterprise.service.dto.RegisterApiRequestDto;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.dto.UpdatePsdApiRequestDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Register and both logins return LoginApiResponseDto. Certification, password reset, feedback and
 * account deletion return ResultResponseDto, and deleteAppUser sends no body.
 */
public interface UserInterface {
    //验证码
    @POST("app/sms/authCodeRel")
    Call<AuthCodeApiResponseDto> requestAuthCode(@Body AuthCodeApiRequestDto authCodeApiRequestDto);

    //注册
    @POST("app/system/appUser/insert")
    Call<LoginApiResponseDto> register(@Body RegisterApiRequestDto registerApiRequestDto);

    //验证码登录
    @POST("app/system/appUser/signInByAuthCode")
    Call<LoginApiResponseDto> loginWithCode(@Body LoginWithCodeApiRequestDto loginWithCodeApiRequestDto);

    //密码登录
    @POST("app/system/appUser/signIn")
    Call<LoginApiResponseDto> loginWithPsd(@Body LoginWithPsdApiRequestDto loginWithPsdApiRequestDto);

    //实名认证
    @PUT("app/system/appUser/certificationAudit")
    Call<ResultResponseDto> certificationAudit(@Body RealNameApiRequestDto realNameApiRequestDto);

    //忘记密码
    @PUT("app/system/appUser/updatePsdByMsg")
    Call<ResultResponseDto> updatePsdByMsg(@Body UpdatePsdApiRequestDto updatePsdApiRequestDto);

    //反馈意见
    @POST("app/system/appUser/insertFeedback")
    Call<ResultResponseDto> insertFeedback(@Body InsertFeedbackRequestDto insertFeedbackRequestDto);

    //注销账号
    @DELETE("app/system/appUser/deleteAppUser")
    Call<ResultResponseDto> deleteAppUser();
}
