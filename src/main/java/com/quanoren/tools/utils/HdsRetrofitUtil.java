/*
 * Builds Retrofit clients that convert JSON with Gson, and runs calls asynchronously. getAuthRetro
 * reads the stored user through UserUtil and adds an Authorization header to every request, while
 * getRetro builds a plain client. doRequest enqueues a call and sorts the outcome into one of
 * three paths. HTTP 401 goes to the OnTokenInvalidListener held on the singleton. An empty body or
 * a body code other than 1 becomes a FailDto for onFailed. Transport errors show a toast and then
 * fail with code -1.
 */
package com.quanoren.tools.utils;

import android.content.Context;
import android.widget.Toast;

import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.net.OnTokenInvalidListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HdsRetrofitUtil {
    private HdsRetrofitUtil(){}
    private static class SingletonHolder{
        private static final HdsRetrofitUtil INSTANCE = new HdsRetrofitUtil();
    }
    public static HdsRetrofitUtil getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Shared by every doRequest call. While it is null, a 401 response produces no callback at
     * all.
     */
    private OnTokenInvalidListener listener;

    public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        this.listener = listener;
    }

    public OnTokenInvalidListener getOnTokenInvalidListener() {
        return listener;
    }

    public Retrofit getAuthRetro(String baseUrl, Context context) {
        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(context);
        // The header value is "token " followed by the saved token. With no stored user it stays
        // just "token ". The token is read once here, so a client built before login keeps the
        // value it had at that time.
        String token = "token ";
        if (userInfo != null) {
            token += userInfo.getToken();
        }
        // Copied to an effectively final local so that the interceptor lambda can capture it.
        String finalToken = token;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    Request requestWithHeader = originalRequest.newBuilder()
                            .addHeader("Authorization", finalToken)
                            .build();
                    return chain.proceed(requestWithHeader);
                }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    /**
     * Same setup as getAuthRetro, but with no header interceptor and no stored-user lookup.
     */
    public Retrofit getRetro(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Retrofit delivers these callbacks through its callback executor, which on Android is the
     * main thread. That is why the Toast and nc calls can run here directly.
     */
    public <T extends BaseResponseDto> void doRequest(Context context, Call<T> rc, BaseNetCallback<T> nc) {
        rc.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // On 401 neither nc method is called. Only the listener, if one is set, reacts.
                if (response.code() == 401) {
                    OnTokenInvalidListener listener =
                            HdsRetrofitUtil.getInstance().getOnTokenInvalidListener();
                    if (listener != null) {
                        listener.onInvalid(context);
                    }
                } else {
                    T bdto = response.body();
                    // Retrofit gives a null body for any response that is not 2xx, as well as for
                    // an empty body. Both cases end here with code 0.
                    if (bdto == null) {
                        FailDto fdto = new FailDto();
                        fdto.setCode(0);
                        fdto.setMsg("数据为空");
                        fdto.setData("数据为空");
                        nc.onFailed(fdto);
                    } else if (bdto.getCode() == 1) {
                        nc.onSuccess(bdto);
                    } else {
                        FailDto fdto = new FailDto();
                        fdto.setData(bdto.getMsg());
                        fdto.setCode(bdto.getCode());
                        fdto.setMsg(bdto.getMsg());
                        nc.onFailed(fdto);
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                FailDto fdto = new FailDto();
                fdto.setCode(-1);
                fdto.setMsg(t.getMessage());
                fdto.setData(t.getMessage());
                nc.onFailed(fdto);
            }
        });
    }
}
