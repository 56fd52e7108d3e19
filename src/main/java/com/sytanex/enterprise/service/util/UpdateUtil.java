package com.sytanex.enterprise.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.pm.PackageInfoCompat;

import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.api.UpdateCallback;
import com.sytanex.enterprise.service.api.UpdateNetInterface;
import com.sytanex.enterprise.service.dto.Info;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Version check against apk/lastest_version.json.
 */
public class UpdateUtil {
    private UpdateUtil() {
    }

    private static class SingletonHolder {
        private static final UpdateUtil INSTANCE = new UpdateUtil();
    }

    public static UpdateUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Calls exactly one of the callback's methods: needUpdate when the served versionCode is
     * above the app's own, otherwise lastest (also when the check fails, so the app goes on).
     */
    public void checkUpdate(Context context, UpdateCallback callback) {
        Call<Info> call = HdsRetrofitUtil.getInstance().getRetro(Constants.BASE_URL).create(UpdateNetInterface.class).getInfo();
        call.enqueue(new Callback<Info>() {
            @Override
            public void onResponse(Call<Info> call, Response<Info> response) {
                Info info = response.body();
                if (info != null && info.getVersionCode() > getAppVersionCode(context)) {
                    callback.needUpdate(info);
                } else {
                    callback.lastest();
                }
            }

            @Override
            public void onFailure(Call<Info> call, Throwable t) {
                callback.lastest();
            }
        });
    }

    /**
     * Opens the apk address with whatever handles it (browser or downloader).
     */
    public static void goUpdate(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    private static long getAppVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
