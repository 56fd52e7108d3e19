/*
 * Fetches a fixed JSON file, relative to the base URL, and parses it into Info.
 */
package com.sytanex.enterprise.service.api;

import com.sytanex.enterprise.service.dto.Info;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 检查版本更新
 */

public interface UpdateNetInterface {
    @GET("apk/lastest_version.json")
    Call<Info> getInfo();
}
