/*
 * Shows a paged list of policies, filtered by policy-type tabs, under a header giving the count of
 * matching policies and an amount. initLogic starts two separate requests: the policy types, whose
 * reply builds up to three tabs and then triggers the first list load, and the summary amount and
 * count. The fields page, typeId and dataList are shared state: refresh, tab selection and
 * load-more each reset or advance page, then requestList appends the reply to dataList. listCall
 * holds the latest list request so that replies to older calls are dropped. Tapping an item opens
 * the detail screen only when the stored user's auth status is "0".
 */
package com.sytanex.enterprise.service.activities.policy;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.ListPolicyAdapter;
import com.sytanex.enterprise.service.adapter.PolicyMaxMoneyApiResponseDto;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.FindPolicyApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyTypeApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyTypeDto;
import com.sytanex.enterprise.service.entity.HomeTabEntity;
import com.sytanex.enterprise.service.entity.PolicyListItemEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PolicyListActivity extends BasicActivity {
    private SmartRefreshLayout lytPull2Refresh;
    private ListView lstMain;
    private TextView tvMoney;
    private TextView tvCount;
    private ImageView btnBack;
    private LinearLayout lytNoPolicy;
    private CommonTabLayout mTabLayout;

    /**
     * Filled in setTabLyt in the same order as mTypeList, so a tab position is also an index into
     * mTypeList.
     */
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Backing list shared with the adapter; cleared on refresh or tab change, and each successful
     * page is appended to it.
     */
    private final List<PolicyListItemEntity> dataList = new ArrayList<>();
    private List<PolicyTypeDto> mTypeList = new ArrayList<>();

    private ListPolicyAdapter listPolicyAdapter;
    /**
     * Filter string from the launching intent, sent with both the amount request and every list
     * request.
     */
    private String mBaseConditions;
    /**
     * Selected policy type id: it may arrive in the intent, is replaced on tab selection, and
     * defaults to the first type when absent.
     */
    private String typeId;

    private PolicyInterface policyInterface;
    /**
     * Latest list request; callbacks compare their own call with it, so a page for tab A that
     * arrives after switching to tab B is ignored.
     */
    private Call<FindPolicyApiResponseDto> listCall;

    /**
     * page is 1-based; size is the page length and also the threshold for spotting the last page.
     */
    private int page = 1, size = 10;

    @Override
    protected void initView() {
        StatusBarUtil.setTransparentStatusBar(this);
        setContentView(R.layout.activity_policy_list);
        mTabLayout = findViewById(R.id.tab_layout);
        lstMain = findViewById(R.id.lst_main);
        tvCount = findViewById(R.id.tv_count);
        tvMoney = findViewById(R.id.tv_money);
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        lytNoPolicy = findViewById(R.id.lyt_no_policy);
        btnBack = findViewById(R.id.btn_back);
    }

    @Override
    protected void initData() {
        // Read once here and captured by the click lambda below, so the auth check uses the status
        // as it was when the screen was set up.
        UserInfoDto userInfo = UserUtil.getInstance().readUserInfo(this);
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(PolicyInterface.class);
        // lstMain must already be set by initView before the adapter is attached here.
        listPolicyAdapter = new ListPolicyAdapter(this, dataList, id -> {
            if (userInfo != null && userInfo.getDetail() != null && "0".equals(userInfo.getDetail().getAuthStatus())) {
                goPolicyDetailActivity(id);
            } else {
                Toast.makeText(this, getString(R.string.cn_need_real_name), Toast.LENGTH_SHORT).show();
            }
        });
        lstMain.setAdapter(listPolicyAdapter);
        mBaseConditions = getIntent().getStringExtra("baseConditions");
        typeId = getIntent().getStringExtra("typeId");
    }

    @Override
    protected void initEvent() {
        // Refresh starts over at page 1 and re-enables load-more, which a short last page may have
        // turned off, before fetching.
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> {
            page = 1;
            dataList.clear();
            listPolicyAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestList();
        });
        lytPull2Refresh.setOnLoadMoreListener(refreshlayout -> {
            // The page is advanced before the request; onFailed steps it back so the same page is
            // tried again.
            page++;
            requestList();
        });
        btnBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void initLogic() {
        // The list is not requested here; it is loaded only after the types arrive, from
        // setTabLyt.
        requestType();
        requestMaxMoney();
    }

    private void setTabLyt() {
        // With no types, no tabs are set and no list request is made, so the list stays empty.
        if (mTypeList != null && mTypeList.size() >= 1) {
            // At most three tabs are shown
            for (int i = 0; i < mTypeList.size() && i != 3; i++) {
                mTabEntities.add(new HomeTabEntity(mTypeList.get(i).getName(), R.drawable.ic_house_tab1, R.drawable.ic_house_tab1));
            }
            mTabLayout.setTabData(mTabEntities);
            mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    typeId = mTypeList.get(position).getId();
                    page = 1;
                    dataList.clear();
                    listPolicyAdapter.notifyDataSetChanged();
                    lytPull2Refresh.setEnableLoadMore(true);
                    requestList();
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            // Selects the tab whose type matches the id from the intent; the loop is bounded by
            // mTabEntities, so only the first three types are checked, and with no match the id is
            // still used for the request.
            if (!StringUtil.isNullOrEmpty(typeId)) {
                for (int i = 0; i < mTabEntities.size(); i++) {
                    if (mTypeList.get(i).getId().equals(typeId)) {
                        mTabLayout.setCurrentTab(i);
                        break;
                    }
                }
            } else {
                // No id was passed, so the first type is chosen and its tab is selected.
                typeId = mTypeList.get(0).getId();
                mTabLayout.setCurrentTab(0);
            }
            // The first list load, made once the tabs and typeId are settled.
            requestList();
        }
    }

    private void requestType() {
        // On failure only a toast is shown, so no tabs are built and no list is loaded.
        Call<PolicyTypeApiResponseDto> call = policyInterface.findPolicyType();
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<PolicyTypeApiResponseDto>() {
            @Override
            public void onSuccess(PolicyTypeApiResponseDto data) {
                mTypeList.clear();
                if (data != null && data.getData() != null) {
                    mTypeList.addAll(data.getData());
                }
                setTabLyt();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(PolicyListActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestMaxMoney() {
        // An empty filter is sent as null rather than as an empty string.
        Call<PolicyMaxMoneyApiResponseDto> call = policyInterface.findMaxMoney(StringUtil.isNullOrEmpty(mBaseConditions) ? null : mBaseConditions);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<PolicyMaxMoneyApiResponseDto>() {
            @Override
            public void onSuccess(PolicyMaxMoneyApiResponseDto data) {
                if (data != null) {
                    runOnUiThread(() -> {
                        tvMoney.setText(new StringBuilder(data.getData().getMoney()).append("万"));
                        String num = data.getData().getTotalNum();
                        // With num "25", the text is the 12-character prefix, then "25", then "项",
                        // so the span below covers indices 12 to 14.
                        SpannableStringBuilder ss = new SpannableStringBuilder("符合贵司基本条件的政策有" + num + "项");
                        // Highlight the number that follows the 12-character prefix
                        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8262")), 12, num.length() + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvCount.setText(ss);
                    });
                }
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(PolicyListActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestList() {
        // Paging values are sent as strings, for example page "2" and size "10".
        Call<FindPolicyApiResponseDto> call = policyInterface.findPolicy(mBaseConditions, typeId, String.valueOf(page), String.valueOf(size));
        // Recorded before sending, so any reply to an older request fails the check in the
        // callbacks.
        listCall = call;
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<FindPolicyApiResponseDto>() {
            @Override
            public void onSuccess(FindPolicyApiResponseDto data) {
                // Drop the reply if a refresh, tab switch or load-more has issued a newer request
                // since this one.
                if (call != listCall) {
                    return;
                }
                if (data != null && data.getData() != null && data.getData().getContent() != null) {
                    for (FindPolicyApiResponseDto.Data.Content item : data.getData().getContent()) {
                        PolicyListItemEntity entity = new PolicyListItemEntity();
                        entity.setTime(item.getUpdateTime());
                        entity.setCount(item.getNum());
                        entity.setContent(item.getSimpleDesc());
                        entity.setTitle(item.getTitle());
                        entity.setId(item.getId());
                        dataList.add(entity);
                    }
                    // A short page marks the end; with size 10 and 7 items returned, load-more is
                    // turned off until a refresh or tab switch turns it back on.
                    if (data.getData().getContent().size() < size) {
                        lytPull2Refresh.setEnableLoadMore(false);
                    }
                }
                // Runs even when the body is empty, so the list, the spinner and the empty view
                // stay in step.
                listPolicyAdapter.notifyDataSetChanged();
                resetRefreshView();
                showListOrPic();
            }

            @Override
            public void onFailed(FailDto data) {
                if (call != listCall) {
                    return;
                }
                Toast.makeText(PolicyListActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
                // Undoes the increment from load-more so that the next attempt asks for the same
                // page.
                page--;
                resetRefreshView();
                showListOrPic();
            }
        });
    }

    /**
     * Stops whichever indicator is active, checking load-more before refresh.
     */
    public void resetRefreshView() {
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }

    /**
     * Swaps in the empty-state layout when there are no items; the refresh layout is hidden along
     * with the list.
     */
    public void showListOrPic() {
        if (dataList.size() < 1) {
            lytNoPolicy.setVisibility(View.VISIBLE);
            lytPull2Refresh.setVisibility(View.GONE);
        } else {
            lytNoPolicy.setVisibility(View.GONE);
            lytPull2Refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The detail screen receives the policy id as the "id" extra.
     */
    private void goPolicyDetailActivity(String id) {
        Intent detailIntent = new Intent(this, PolicyDetailActivity.class);
        detailIntent.putExtra("id", id);
        startActivity(detailIntent);
    }
}
