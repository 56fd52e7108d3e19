/*
 * Builds the resources home screen with two banners, a carousel and a recommendation banner, each
 * filled by its own request sent when the view is created. Both requests pass the same two string
 * arguments. Of the three entry tiles, the house tile opens FindHouseActivity and the other two
 * show a shared dialog. A tap on a recommended item opens HouseDetailActivity with that item's id,
 * but only for users whose stored auth status equals "0". initData must run before the requests
 * because it creates the baseInterface they use.
 */
package com.sytanex.enterprise.service.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.house.FindHouseActivity;
import com.sytanex.enterprise.service.activities.house.HouseDetailActivity;
import com.sytanex.enterprise.service.adapter.ResCarouselBannerAdapter;
import com.sytanex.enterprise.service.adapter.ResourceBannerAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.sytanex.enterprise.service.dto.ResBannerDto;
import com.sytanex.enterprise.service.dto.ResCarouselApiResponseDto;
import com.sytanex.enterprise.service.dto.ResRecommandApiResponseDto;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ResFragment extends Fragment implements View.OnClickListener {

    private BannerViewPager<CompanyBannerBean> bnrRecommendView;
    private BannerViewPager<ResBannerDto> bnrCarouselView;
    /**
     * Assigned from the host activity in onCreate and used for Retrofit, the dialog, toasts and
     * intents.
     */
    private Context mContext;
    private final List<CompanyBannerBean> recommendList = new ArrayList<>();
    private final List<ResBannerDto> carouselList = new ArrayList<>();
    /**
     * Created once in initData and reused by both the department and office tiles.
     */
    private AlertDialog functionBuildingDialog;
    private BaseInterface baseInterface;

    public ResFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_res, container, false);
        initView(root);
        initData();
        // Sent after initData because both requests depend on baseInterface.
        requestCarousel();
        requestRecommend();
        return root;
    }

    private void initData() {
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, mContext)
                .create(BaseInterface.class);
        // The callback receives the dialog's root view and wires its confirm button to dismiss the
        // same dialog.
        functionBuildingDialog = DialogUtil.createFunctionBuildingDialog(mContext, root -> root.findViewById(R.id.btn_confirm).setOnClickListener(v -> functionBuildingDialog.dismiss()));
    }

    private void initView(View v) {
        // User info is read once when the view is built and captured by the banner click lambda,
        // so a later change in auth status is only seen when the view is created again.
        UserInfoDto dto = UserUtil.getInstance().readUserInfo(mContext);
        bnrRecommendView = v.findViewById(R.id.banner_view);
        bnrRecommendView.setLifecycleRegistry(getLifecycle())
                .setAdapter(new ResourceBannerAdapter((pos, id) -> {
                    if (dto != null && dto.getDetail() != null && "0".equals(dto.getDetail().getAuthStatus())) {
                        goIntroHouseActivity(id);
                    } else {
                        Toast.makeText(mContext, getString(R.string.cn_need_real_name), Toast.LENGTH_SHORT).show();
                    }
                }))
                .create();

        bnrCarouselView = v.findViewById(R.id.bnr_carousel_view);
        bnrCarouselView.setLifecycleRegistry(getLifecycle())
                .setAdapter(new ResCarouselBannerAdapter())
                .create();

        v.findViewById(R.id.lyt_house).setOnClickListener(this);
        v.findViewById(R.id.lyt_department).setOnClickListener(this);
        v.findViewById(R.id.lyt_office).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void goFindHouse() {
        Intent intent = new Intent(mContext, FindHouseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The three branches match the three tiles registered in initView; the last two branches do
     * the same thing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lyt_house) {
            goFindHouse();
        } else if (view.getId() == R.id.lyt_department) {
            functionBuildingDialog.show();
        } else if (view.getId() == R.id.lyt_office) {
            functionBuildingDialog.show();
        }
    }

    private void requestCarousel() {
        Call<ResCarouselApiResponseDto> call = baseInterface.resFindCarousel("1", "4");
        HdsRetrofitUtil.getInstance().doRequest(mContext, call, new BaseNetCallback<ResCarouselApiResponseDto>() {
            @Override
            public void onSuccess(ResCarouselApiResponseDto data) {
                carouselList.clear();
                // The content items are already ResBannerDto, so they are added directly; missing
                // content leaves the list empty and the banner is refreshed to empty.
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getContent() != null) {
                    carouselList.addAll(data.getData().getContent());
                }
                bnrCarouselView.refreshData(carouselList);
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(mContext, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestRecommend() {
        Call<ResRecommandApiResponseDto> call = baseInterface.resFindRecommend("1", "4");
        HdsRetrofitUtil.getInstance().doRequest(mContext, call, new BaseNetCallback<ResRecommandApiResponseDto>() {
            @Override
            public void onSuccess(ResRecommandApiResponseDto data) {
                recommendList.clear();
                if (data != null && data.getData() != null && data.getData() != null && data.getData().getContent() != null) {
                    for (ResRecommandApiResponseDto.Data.Content item : data.getData().getContent()) {
                        CompanyBannerBean bean = new CompanyBannerBean();
                        // Image paths are relative and get BASE_URL put in front of them;
                        // resourceId becomes the id that a tap passes to HouseDetailActivity.
                        bean.setUrl(Constants.BASE_URL + item.getImage());
                        bean.setName(item.getResourceName());
                        bean.setContent(item.getConciseDesc());
                        bean.setId(item.getResourceId());
                        recommendList.add(bean);
                    }
                }
                bnrRecommendView.refreshData(recommendList);
            }

            @Override
            public void onFailed(FailDto data) {
                // Shows the failure text carried in FailDto as a toast and leaves the
                // recommendation banner unchanged.
                Toast.makeText(mContext, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goIntroHouseActivity(String id) {
        Intent intent = new Intent(mContext, HouseDetailActivity.class);
        // HouseDetailActivity receives the recommended resource's id under the "id" extra.
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
