/*
 * Builds the policy home screen from two requests sent once the view is created. The home-page
 * response fills the banner carousel, the three-column policy-type grid, one pinned item and up to
 * two video tiles. The base-condition response fills formList, which the search bottom sheet shows
 * through ApplyFormAdapter. The sheet's match button joins the adapter's non-empty answers with
 * commas and opens PolicyListActivity with them. The click listeners read the ids that the
 * home-page callback stores, and goToPolicyListActivity reads the formAdapter that openForm
 * creates, so it only works after the sheet has been opened.
 */
package com.sytanex.enterprise.service.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanoren.tools.componenent.HdsBottomSheetDialog;
import com.quanoren.tools.componenent.HdsListView;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.policy.PolicyDetailActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyListActivity;
import com.sytanex.enterprise.service.activities.video.VideoDetailActivity;
import com.sytanex.enterprise.service.activities.video.VideoListActivity;
import com.sytanex.enterprise.service.adapter.ApplyFormAdapter;
import com.sytanex.enterprise.service.adapter.PolicyTypeAdapter;
import com.sytanex.enterprise.service.adapter.ResCarouselBannerAdapter;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.HomePageApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyBaseConditionApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyTypeDto;
import com.sytanex.enterprise.service.dto.ResBannerDto;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.sytanex.enterprise.service.entity.FormItemEntity;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PolicyFragment extends Fragment {

    /**
     * Set in onCreate and used as the context for Retrofit, intents and toasts, and for
     * runOnUiThread in the home-page callback.
     */
    private Activity mContext;
    private PolicyInterface policyInterface;
    private BannerViewPager<ResBannerDto> mViewPager;
    private final List<ResBannerDto> carouselList = new ArrayList<>();
    private RecyclerView rytPolicyType;
    private PolicyTypeAdapter adapter;
    private final List<PolicyTypeDto> mTypeList = new ArrayList<>();
    private TextView tvMore;
    private ImageView imgTopping;
    private ImageView imgFindPolicy;
    private ImageView imgSearch;
    private LinearLayout lytSearch;
    private RelativeLayout rytTopping;
    private TextView tvToppingTitle;
    private LinearLayout lytVideo1;
    private LinearLayout lytVideo2;
    private View root;
    /**
     * These three ids stay null until the home-page response sets them, so taps on the pinned item
     * or video tiles do nothing before then.
     */
    private String toppingId;
    private String videoId1;
    private String videoId2;

    public PolicyFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        mContext = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so the home-page callback can find the video views after onCreateView
        // has returned.
        root = inflater.inflate(R.layout.fragment_policy, container, false);
        // The order matters: initData sets the grid adapter on the RecyclerView found in initView,
        // and both requests use the policyInterface that initData creates.
        initView(root);
        initData();
        initEvent();

        requestHomePage();
        requestSearchCondition();
        return root;
    }

    private void initView(View v) {
        lytSearch = v.findViewById(R.id.lyt_search);
        lytVideo1 = v.findViewById(R.id.lyt_video_1);
        lytVideo2 = v.findViewById(R.id.lyt_video_2);
        rytTopping = v.findViewById(R.id.ryt_topping);
        imgTopping = v.findViewById(R.id.img_topping);
        imgSearch = v.findViewById(R.id.img_search);
        imgFindPolicy = v.findViewById(R.id.img_find_policy);
        tvToppingTitle = v.findViewById(R.id.tv_topping_title);
        tvMore = v.findViewById(R.id.tv_more);
        mViewPager = v.findViewById(R.id.banner_view);
        // Ties the banner to this fragment's lifecycle and builds it with an empty adapter; the
        // data comes later through refreshData.
        mViewPager.setLifecycleRegistry(getLifecycle())
                .setAdapter(new ResCarouselBannerAdapter())
                .create();
        rytPolicyType = v.findViewById(R.id.ryt_policy_type);
        rytPolicyType.setLayoutManager(new GridLayoutManager(mContext, 3));
    }

    private void initData() {
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, mContext)
                .create(PolicyInterface.class);
        // The adapter holds mTypeList itself, so the home-page callback refills that same list in
        // place and then calls notifyDataSetChanged instead of replacing it.
        adapter = new PolicyTypeAdapter(mContext, mTypeList);
        rytPolicyType.setAdapter(adapter);

        Glide.with(imgFindPolicy)
                .load(R.drawable.bg_find_policy)
                .into(imgFindPolicy);
    }

    private void initEvent() {
        // The search bar and the search icon both open the same bottom sheet.
        lytSearch.setOnClickListener(v -> openForm());
        imgSearch.setOnClickListener(v -> openForm());
        tvMore.setOnClickListener(v -> {
            goToVideoListActivity();
        });
        lytVideo1.setOnClickListener(v -> {
            if (!StringUtil.isNullOrEmpty(videoId1)) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("videoId", videoId1);
                mContext.startActivity(intent);
            }
        });
        lytVideo2.setOnClickListener(v -> {
            if (!StringUtil.isNullOrEmpty(videoId2)) {
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("videoId", videoId2);
                mContext.startActivity(intent);
            }
        });

        imgTopping.setOnClickListener(v -> {
            if (!StringUtil.isNullOrEmpty(toppingId)) {
                UserInfoDto dto = UserUtil.getInstance().readUserInfo(mContext);
                // The detail page only opens when stored user info exists and its auth status
                // equals "0"; a missing user, missing detail or any other status shows the
                // real-name toast instead.
                if (dto != null && dto.getDetail() != null && "0".equals(dto.getDetail().getAuthStatus())) {
                    Intent intent = new Intent(mContext, PolicyDetailActivity.class);
                    intent.putExtra("id", toppingId);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, getString(R.string.cn_need_real_name), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestHomePage() {
        Call<HomePageApiResponseDto> call = policyInterface.getHomePageInfo();
        HdsRetrofitUtil.getInstance().doRequest(mContext, call, new BaseNetCallback<HomePageApiResponseDto>() {
            @Override
            public void onSuccess(HomePageApiResponseDto data) {
                // A response without a body returns early and leaves the views as they were.
                if (data == null || data.getData() == null) {
                    return;
                }

                HomePageApiResponseDto.Data body = data.getData();
                // Clearing before refilling keeps repeated responses from adding duplicates; an
                // empty or missing carousel still refreshes the banner, which empties it.
                carouselList.clear();
                if (body.getCarousel() != null && body.getCarousel().getContent() != null) {
                    for (HomePageApiResponseDto.Carousel.Content item : body.getCarousel().getContent()) {
                        ResBannerDto dto = new ResBannerDto();
                        dto.setDetail(item.getDetail());
                        dto.setImage(item.getImage());
                        dto.setTitle(item.getTitle());
                        carouselList.add(dto);
                    }
                }

                mViewPager.refreshData(carouselList);

                mTypeList.clear();
                if (body.getTypeList() != null) {
                    for (HomePageApiResponseDto.TypeList dto : body.getTypeList()) {
                        PolicyTypeDto policyType = new PolicyTypeDto();
                        policyType.setId(dto.getId());
                        policyType.setImage(dto.getImage());
                        policyType.setName(dto.getName());
                        mTypeList.add(policyType);
                    }
                }
                adapter.notifyDataSetChanged();

                //top
                if (body.getTopping() != null) {
                    // The image path from the server is relative and gets BASE_URL put in front of
                    // it; toppingId is only set inside this block, so the pinned item stays inert
                    // until it runs.
                    mContext.runOnUiThread(() -> {
                        Glide.with(imgTopping)
                                .load(Constants.BASE_URL + body.getTopping().getImage())
                                .into(imgTopping);
                        tvToppingTitle.setText(body.getTopping().getTitle());
                        toppingId = body.getTopping().getId();
                    });
                }

                if (body.getVideo() != null && body.getVideo().getContent() != null) {
                    List<HomePageApiResponseDto.Video.Content> list = body.getVideo().getContent();
                    // Zero videos leave both tiles as the layout defines them, one video fills
                    // only the first tile, and two or more fill the first two tiles. With three
                    // videos, for example, only indices 0 and 1 are shown.
                    if (list.size() > 0) {
                        mContext.runOnUiThread(() -> {
                            // Guards against root not being set when the queued block runs.
                            if (root != null) {
                                root.findViewById(R.id.lyt_video_1).setVisibility(View.VISIBLE);
                                Glide.with(root.findViewById(R.id.img_video_1))
                                        .load(Constants.BASE_URL + list.get(0).getImage())
                                        .into((ImageView) root.findViewById(R.id.img_video_1));
                                ((TextView) root.findViewById(R.id.tv_video_1))
                                        .setText(list.get(0).getName());
                                videoId1 = list.get(0).getId();
                            }
                        });
                        if (list.size() > 1) {
                            mContext.runOnUiThread(() -> {
                                if (root != null) {
                                    root.findViewById(R.id.lyt_video_2).setVisibility(View.VISIBLE);
                                    Glide.with(root.findViewById(R.id.img_video_2))
                                            .load(Constants.BASE_URL + list.get(1).getImage())
                                            .into((ImageView) root.findViewById(R.id.img_video_2));
                                    ((TextView) root.findViewById(R.id.tv_video_2))
                                            .setText(list.get(1).getName());
                                    videoId2 = list.get(1).getId();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailed(FailDto data) {
                // Shows the failure text carried in FailDto as a toast.
                Toast.makeText(mContext, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void goToPolicyListActivity() {
        Intent intent = new Intent(mContext, PolicyListActivity.class);
        // formAdapter is assigned in openForm; this method is only reached from the sheet's match
        // button, so the adapter exists by then.
        List<String> itemList = formAdapter.getAllData();
        StringBuilder sb = new StringBuilder();
        // Skips entries that StringUtil.isNullOrEmpty rejects, and adds a comma only when
        // something is already in the builder. For example, ["A", "", "B"] gives "A,B", and if
        // nothing is chosen the result is an empty string.
        for (int i = 0; i < itemList.size(); i++) {
            if (!StringUtil.isNullOrEmpty(itemList.get(i))) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(itemList.get(i));
            }
        }
        intent.putExtra("baseConditions", sb.toString());
        mContext.startActivity(intent);
    }

    private void goToVideoListActivity() {
        Intent intent = new Intent(mContext, VideoListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Filled by requestSearchCondition and displayed by openForm; if the sheet opens before the
     * response arrives, it shows whatever the list holds, possibly nothing.
     */
    private final List<FormItemEntity> formList = new ArrayList<>();

    private void requestSearchCondition() {
        Call<PolicyBaseConditionApiResponseDto> call = policyInterface.findBaseCondition();
        HdsRetrofitUtil.getInstance().doRequest(mContext, call, new BaseNetCallback<PolicyBaseConditionApiResponseDto>() {
            @Override
            public void onSuccess(PolicyBaseConditionApiResponseDto dto) {
                formList.clear();
                if (dto != null && dto.getData() != null) {
                    for (PolicyBaseConditionApiResponseDto.Data item : dto.getData()) {
                        FormItemEntity entity = new FormItemEntity();
                        // The attribute must be a decimal integer string, otherwise
                        // Integer.parseInt throws NumberFormatException; the resulting type also
                        // decides whether the extra option is added below.
                        entity.type = Integer.parseInt(item.getAttribute());
                        entity.title = item.getName();
                        if (!StringUtil.isNullOrEmpty(item.getDetail())) {
                            // The detail is a comma-separated option list. For example, "a,b"
                            // becomes options a and b, and for type 2 the "不限" entry goes first,
                            // giving 不限, a, b. An empty detail leaves options unset.
                            String[] strs = item.getDetail().split(",");
                            List<EquItemEntity> itemList = new ArrayList<>();
                            if (entity.type == 2) {
                                itemList.add(new EquItemEntity("不限"));
                            }
                            for (String s : strs) {
                                itemList.add(new EquItemEntity(s));
                            }
                            entity.options = itemList;
                        }
                        formList.add(entity);
                    }
                }
            }

            @Override
            public void onFailed(FailDto data) {
                // On failure the list is emptied, so a sheet opened afterwards shows no
                // conditions.
                formList.clear();
                Toast.makeText(mContext, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private ApplyFormAdapter formAdapter;

    private void openForm() {
        // A new dialog and a new adapter over the shared formList are built on every open, and
        // formAdapter is replaced each time.
        final BottomSheetDialog dialog = new HdsBottomSheetDialog(mContext, R.style.BottomSheetDialog);
        LayoutInflater factory = LayoutInflater.from(mContext);
        View view = factory.inflate(R.layout.dialog_seach_policy, null);
        Button btnMatch = view.findViewById(R.id.btn_match);
        HdsListView lstForm = view.findViewById(R.id.lst_form);
        lstForm.setOnTouchListener((v, event) -> {
            // canScrollVertically(-1) is true when the list is not at its top; the parent is then
            // told not to intercept. Once the list is at its top, the sheet can take the drag.
            // Returning false leaves normal list touch handling in place.
            boolean canScrollUp = lstForm.canScrollVertically(-1);
            lstForm.requestDisallowInterceptTouchEvent(canScrollUp);  //子列表不到顶时,子列表优先滑动
            return false;
        });

        formAdapter = new ApplyFormAdapter(mContext, formList);

        btnMatch.setOnClickListener(v -> {
            // Reads the adapter's answers before the dialog is dismissed.
            goToPolicyListActivity();
            dialog.dismiss();
        });

        lstForm.setAdapter(formAdapter);
        dialog.setContentView(view);
        dialog.show();
    }
}
