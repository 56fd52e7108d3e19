/*
 * Declares Retrofit endpoints for the policy section: videos, home page info, the carousel, base
 * conditions, policy types, policy search and detail, a maximum money lookup and recording a
 * policy need. Each method returns an unstarted Call, every query value is a String, and Retrofit
 * omits null ones.
 */
package com.sytanex.enterprise.service.api;

import com.quanoren.tools.dto.BaseResponseDto;
import com.sytanex.enterprise.service.adapter.PolicyMaxMoneyApiResponseDto;
import com.sytanex.enterprise.service.dto.FindPolicyApiResponseDto;
import com.sytanex.enterprise.service.dto.HomePageApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyBaseConditionApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyDetailApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyTypeApiResponseDto;
import com.sytanex.enterprise.service.dto.ResCarouselApiResponseDto;
import com.sytanex.enterprise.service.dto.VideoDetailApiResponseDto;
import com.sytanex.enterprise.service.dto.VideoListApiResponseDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PolicyInterface {

    @GET("app/system/appPolicy/findVideoDetail")
    Call<VideoDetailApiResponseDto> getVideoDetail(@Query("id") String id);

    /**
     * The userId argument is sent under the query key id, not userId; recommend, page, size and
     * name go under their own names.
     */
    @GET("app/system/appPolicy/findVideoList")
    Call<VideoListApiResponseDto> getVideoList(@Query("id") String userId, @Query("recommend") String recommend,
                                               @Query("page") String page,@Query("size") String size,@Query("name") String name);

    @GET("app/system/appPolicy/getHomePageInfo")
    Call<HomePageApiResponseDto> getHomePageInfo();

    @GET("app/system/appPolicy/policyCarousel")
    Call<ResCarouselApiResponseDto> policyCarousel();

    @GET("app/system/appPolicy/findBaseCondition")
    Call<PolicyBaseConditionApiResponseDto> findBaseCondition();

    @GET("app/system/appPolicy/findPolicyType")
    Call<PolicyTypeApiResponseDto> findPolicyType();

    @GET("app/system/appPolicy/findPolicyById")
    Call<PolicyDetailApiResponseDto> findPolicyById(@Query("id") String id);

    /**
     * baseConditions is a single string, so any set of chosen conditions must be joined by the
     * caller in the form the server expects.
     */
    @GET("app/system/appPolicy/findMaxMoney")
    Call<PolicyMaxMoneyApiResponseDto> findMaxMoney(@Query("baseConditions") String baseConditions);

    /**
     * Reuses the base-condition response type, so a condition's detail is parsed in the same shape
     * as the full list.
     */
    @GET("app/system/appPolicy/findConditionDetail")
    Call<PolicyBaseConditionApiResponseDto> findConditionDetail(@Query("id") String id);

    @GET("app/system/appPolicy/findPolicy")
    Call<FindPolicyApiResponseDto> findPolicy(@Query("baseConditions") String baseConditions,
                                              @Query("typeId") String typeId, @Query("page") String page,
                                              @Query("size") String size);

    @GET("app/system/appPolicy/insertPolicyNeed")
    Call<BaseResponseDto> insertPolicyNeed(@Query("id") String id);


}
