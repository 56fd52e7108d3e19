/*
 * Declares Retrofit endpoints for app resources, user data, the home page, workshop listings and
 * saved workshop or policy needs. Each method returns an unstarted Call that the caller executes
 * or enqueues. Each path is resolved against the base URL of the Retrofit instance that builds the
 * interface. Every query value is a String, so paging numbers must be converted by the caller, and
 * Retrofit leaves out any query parameter whose value is null.
 */
package com.sytanex.enterprise.service.api;

import com.quanoren.tools.dto.BaseResponseDto;
import com.sytanex.enterprise.service.dto.AgreementApiResponseDto;
import com.sytanex.enterprise.service.dto.AuditListApiResponseDto;
import com.sytanex.enterprise.service.dto.HouseDetailApiResponseDto;
import com.sytanex.enterprise.service.dto.HouseListApiResponseDto;
import com.sytanex.enterprise.service.dto.MainPageApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyNeedApiResponseDto;
import com.sytanex.enterprise.service.dto.ResCarouselApiResponseDto;
import com.sytanex.enterprise.service.dto.ResRecommandApiResponseDto;
import com.sytanex.enterprise.service.dto.UserInfoApiResponseDto;
import com.sytanex.enterprise.service.dto.WorkShopNeedApiResponseDto;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BaseInterface {
    /**
     * findCarousel and findAdvert share a response type, so both replies are parsed into the same
     * ResCarouselApiResponseDto shape.
     */
    @GET("app/system/appResource/findCarousel")
    Call<ResCarouselApiResponseDto> resFindCarousel(@Query("page") String page,
                                                    @Query("size") String size);
    @GET("app/system/appResource/findAdvert")
    Call<ResCarouselApiResponseDto> findAdvert(@Query("page") String page,
                                               @Query("size") String size);

    @GET("app/system/appResource/recommendResource")
    Call<ResRecommandApiResponseDto> resFindRecommend(@Query("page") String page,
                                                    @Query("size") String size);

    @GET("app/system/appUser/findUserInfo")
    Call<UserInfoApiResponseDto> requestUserInfo();

    @GET("app/system/homePage/findAll")
    Call<MainPageApiResponseDto> getMainPageData();


    /**
     * Any of the ten filters left null is not sent, so a call with only page and size set asks for
     * the list without filters.
     */
    @GET("app/system/appResource/findWorkShopAll")
    Call<HouseListApiResponseDto> findWorkShopAll(@Query("name") String name, @Query("borough") String borough,
                                                  @Query("stArea") String stArea, @Query("edArea") String edArea,
                                                  @Query("rentalStyle") String rentalStyle, @Query("fHigh") String fHigh,
                                                  @Query("facility") String facility, @Query("findType") String findType,
                                                  @Query("page") String page, @Query("size") String size);

    @GET("app/system/appResource/findWorkShopById")
    Call<HouseDetailApiResponseDto> findWorkShopById(@Query("id") String id);

    @GET("app/system/appUser/findAuditList")
    Call<AuditListApiResponseDto> findAuditList(@Query("page") String page);

    @GET("app/system/appUser/findPublicInfo")
    Call<AgreementApiResponseDto> findPublicInfo(@Query("type") String type);

    /**
     * Records a need through a GET request; the matching removal uses DELETE on deleteWorkShopNeed
     * with the same query key.
     */
    @GET("app/system/appResource/insertWorkShopNeed")
    Call<BaseResponseDto> insertWorkShopNeed(@Query("id") String id);

    @GET("app/system/appUser/findWorkShopNeed")
    Call<WorkShopNeedApiResponseDto> findWorkShopNeed(@Query("page") String page);

    /**
     * The id travels as a query parameter, since this DELETE carries no body.
     */
    @DELETE("app/system/appUser/deleteWorkShopNeed")
    Call<BaseResponseDto> deleteWorkShopNeed(@Query("id") String id);

    @DELETE("app/system/appUser/deletePolicyNeed")
    Call<BaseResponseDto> deletePolicyNeed(@Query("id") String id);

    @GET("app/system/appUser/findPolicyNeed")
    Call<PolicyNeedApiResponseDto> findPolicyNeed(@Query("page") String page);


}
