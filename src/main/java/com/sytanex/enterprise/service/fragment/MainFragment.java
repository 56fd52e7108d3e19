/*
 * Home screen fragment. It inflates the layout, sets up two banner pagers bound to the lifecycle
 * and the tile click handlers, builds an authenticated Retrofit service and fires one request for
 * the page data. On success, setData fills the main banner from the carousel, the company banner
 * from the adverts, and up to three policy-type tiles, prefixing each image path with
 * Constants.BASE_URL. Clicks on the twelve function tiles are mapped to a tab index and passed to
 * the listener the host sets. The order in onCreateView matters: the views must exist before
 * setData refreshes them, and the service must exist before the request.
 */
package com.sytanex.enterprise.service.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.adapter.CompanyBannerAdapter;
import com.sytanex.enterprise.service.adapter.MainBannerAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.sytanex.enterprise.service.bean.MainBannerBean;
import com.sytanex.enterprise.service.dto.MainPageApiResponseDto;
import com.sytanex.enterprise.service.listener.OnMainFunClickListener;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 首页fragment
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Parallel id arrays for the policy-type tiles: index i gives the icon, label and container of
     * tile i. setData reads indexes 0 to 2, so each array needs at least three entries in matching
     * order.
     */
    private final int[] imgFuncId = new int[]{ R.id.ic_func_1, R.id.ic_func_2, R.id.ic_func_3};
    private final int[] tvFuncId = new int[]{ R.id.tv_func_1, R.id.tv_func_2, R.id.tv_func_3};
    private final int[] lytFuncId = new int[]{ R.id.lyt_func_1, R.id.lyt_func_2, R.id.lyt_func_3};
    /**
     * Built in initData from an authenticated Retrofit instance, and null until onCreateView runs.
     */
    private BaseInterface baseInterface;

    /**
     * Host activity captured in onCreate, used for colors, Retrofit setup and toasts.
     */
    private Context mContext;
    /**
     * Reused backing lists: setData clears and refills them before each banner refresh, so old
     * items do not pile up.
     */
    private final List<MainBannerBean> mainBannerList = new ArrayList<>();
    private final List<CompanyBannerBean> companyBannerList = new ArrayList<>();
    private BannerViewPager<MainBannerBean> bannerView;
    private BannerViewPager<CompanyBannerBean> bannerCompany;
    /**
     * Inflated layout, kept so setData can look up the policy views after onCreateView has
     * returned.
     */
    private View root;
    /**
     * Optional; while it is null, tile clicks are ignored.
     */
    private OnMainFunClickListener listener;

    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws if the fragment is not attached.
        mContext = requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_main, container, false);
        // initView must come first so bannerView and bannerCompany exist when setData refreshes
        // them, and initData must come before requestMainPageData so baseInterface is not null.
        initView(root);
        initData();
        requestMainPageData();
        return root;
    }

    private void initData() {
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, mContext).create(BaseInterface.class);
    }

    private void initView(View root) {
        IndicatorView indicatorView = root.findViewById(R.id.indicator_view);
        bannerView = root.findViewById(R.id.banner_view);
        // The pager is tied to the fragment lifecycle and configured with create before any data
        // arrives; refreshData in setData supplies the pages later.
        bannerView.setLifecycleRegistry(getLifecycle())
                .setAdapter(new MainBannerAdapter())
                .setIndicatorView(indicatorView)
                .setIndicatorSliderColor(ContextCompat.getColor(mContext, R.color.banner_normal), ContextCompat.getColor(mContext, R.color.banner_check))
                .create();

        bannerCompany = root.findViewById(R.id.banner_company);
        bannerCompany.setLifecycleRegistry(getLifecycle())
                .setAdapter(new CompanyBannerAdapter(getActivity()))
                .create();

        // All twelve tiles share this fragment as their click handler, and onClick sorts them by
        // id.
        root.findViewById(R.id.lyt_func_1).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_2).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_3).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_4).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_5).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_6).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_7).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_8).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_9).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_10).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_11).setOnClickListener(this);
        root.findViewById(R.id.lyt_func_12).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnMainFunClickListener(OnMainFunClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each group of four tiles maps to one tab: tiles 1 to 4 give 0, tiles 5 to 8 give 1, and
        // tiles 9 to 12 give 3. For example, lyt_func_6 gives 1. Any other id leaves -1, and
        // nothing is sent.
        int tabType = -1;
        if (v.getId() == R.id.lyt_func_1 || v.getId() == R.id.lyt_func_2
            || v.getId() == R.id.lyt_func_3 || v.getId() == R.id.lyt_func_4) {
            tabType = 0;
        } else if (v.getId() == R.id.lyt_func_5 || v.getId() == R.id.lyt_func_6
        || v.getId() == R.id.lyt_func_7 || v.getId() == R.id.lyt_func_8){
            tabType = 1;
        } else if (v.getId() == R.id.lyt_func_9 || v.getId() == R.id.lyt_func_10
                || v.getId() == R.id.lyt_func_11 || v.getId() == R.id.lyt_func_12) {
            tabType = 3;
        }
        if (tabType >= 0 && listener != null) {
            listener.onNeedChangeTab(tabType);
        }
    }

    /**
     * Receives the response from requestMainPageData. A null response or payload is ignored, and
     * each section is redrawn only when its part is present.
     */
    public void setData(MainPageApiResponseDto dto) {
        if (dto == null || dto.getData() == null) return;
        MainPageApiResponseDto.Data data = dto.getData();
        if (data.getCarousel() != null && data.getCarousel().getContent() != null) {
            mainBannerList.clear();
            for (int i = 0; i < data.getCarousel().getContent().size(); i++) {
                // Image paths are joined to BASE_URL, so a path img/a.png becomes BASE_URL
                // followed by img/a.png.
                MainBannerBean bean = new MainBannerBean(Constants.BASE_URL + data.getCarousel().getContent().get(i).getImage());
                bean.setLabel(data.getCarousel().getContent().get(i).getTitle());
                mainBannerList.add(bean);
            }
            // refreshData gets the same list object each time, cleared and refilled just above.
            bannerView.refreshData(mainBannerList);
        }

        if (data.getAdvert() != null && data.getAdvert().getContent() != null) {
            companyBannerList.clear();
            for (int i = 0; i < data.getAdvert().getContent().size(); i++) {
                CompanyBannerBean bean = new CompanyBannerBean();
                bean.setName(data.getAdvert().getContent().get(i).getTitle());
                bean.setDetail(data.getAdvert().getContent().get(i).getDetail());
                bean.setUrl(Constants.BASE_URL + data.getAdvert().getContent().get(i).getImage());
                companyBannerList.add(bean);
            }
            bannerCompany.refreshData(companyBannerList);
        }

        // Without policy types, the tile section is left as it was.
        if (data.getPolicyType() == null || data.getPolicyType() == null) return;
        // The more row shows only when there are more types than the three tiles: 5 types show it,
        // and 3 hide it.
        if (data.getPolicyType().size() > 3) {
            root.findViewById(R.id.ryt_policy_more).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.ryt_policy_more).setVisibility(View.GONE);
        }
        // Walks the three tile slots. Slot i shows type i if that type exists and is hidden
        // otherwise, so 2 types show tiles 1 and 2 and hide tile 3.
        for (int i = 0; i < 3; i++) {
            if (i < data.getPolicyType().size()) {
                root.findViewById(lytFuncId[i]).setVisibility(View.VISIBLE);
                ImageView imageView = root.findViewById(imgFuncId[i]);
                // Glide is given the ImageView itself, so the load is tied to that view.
                Glide.with(imageView).load(Constants.BASE_URL + data.getPolicyType().get(i).getImage()).into(imageView);
                TextView textView = root.findViewById(tvFuncId[i]);
                textView.setText(data.getPolicyType().get(i).getName());
            } else {
                root.findViewById(lytFuncId[i]).setVisibility(View.GONE);
            }
        }
    }


    private void requestMainPageData() {
        Call<MainPageApiResponseDto> call = baseInterface.getMainPageData();
        // doRequest runs the call and reports through the callback, and onSuccess hands the whole
        // response to setData.
        HdsRetrofitUtil.getInstance().doRequest(mContext, call, new BaseNetCallback<MainPageApiResponseDto>() {
            @Override
            public void onSuccess(MainPageApiResponseDto data) {
                setData(data);
            }

            @Override
            public void onFailed(FailDto dto) {
                // The failure text from FailDto.getData is shown as a short toast.
                Toast.makeText(mContext, dto.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
