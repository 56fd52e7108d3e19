/*
 * Lists demand records in four tabs. Tab 1 loads workshop needs and tab 2 loads policy needs from
 * paged server calls into one RecyclerView, while tabs 3 and 4 only hide the list. currentIndex
 * and page are shared state: tab switches, pull-to-refresh and load-more all set them and then
 * call the matching request. That request's callback clears the list on page 1, appends otherwise,
 * and turns off load-more when a page has fewer than 10 items. Row callbacks delete a record and
 * reload page 1, open a chat, or open the row's detail screen.
 */
package com.sytanex.enterprise.service.activities.person;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.activities.house.HouseDetailActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyDetailActivity;
import com.sytanex.enterprise.service.adapter.HouseDemandAdapter;
import com.sytanex.enterprise.service.adapter.PolicyDemandAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.dto.PolicyNeedApiResponseDto;
import com.sytanex.enterprise.service.dto.WorkShopNeedApiResponseDto;
import com.sytanex.enterprise.service.dto.WorkShopNeedDto;
import com.sytanex.enterprise.service.entity.HouseDemandEntity;
import com.sytanex.enterprise.service.entity.PolicyDemandEntity;
import com.sytanex.enterprise.service.listener.OnDemandClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyDemandActivity extends BasicActivity implements View.OnClickListener {

    private RelativeLayout lytDemandType1;

    private RelativeLayout lytDemandType2;

    private RelativeLayout lytDemandType3;

    private RelativeLayout lytDemandType4;

    /**
     * Tab containers in tab order, where index i belongs to type i + 1; setCurrentType relies on
     * this mapping to highlight one tab.
     */
    private RelativeLayout[] lytDemandTypeArray;

    private View vDemandTitle1;

    private View vDemandTitle2;

    private View vDemandTitle3;

    private View vDemandTitle4;

    /**
     * Underline views in the same tab order; only the selected tab's underline is visible.
     */
    private View[] vDemandTitleArray;

    private TextView tvDemandType1;

    private TextView tvDemandType2;

    private TextView tvDemandType3;

    private TextView tvDemandType4;

    private TextView[] tvDemandTypeArray;

    /**
     * Header above the list; setCurrentType copies the selected tab's label into it.
     */
    private TextView tvListTitle;

    private RecyclerView lstMain;

    private HouseDemandAdapter houseDemandAdapter;

    private PolicyDemandAdapter policyDemandAdapter;

    private RefreshLayout lytPull2Refresh;

    /**
     * Backing list handed to houseDemandAdapter. It is cleared and refilled in place so the
     * adapter keeps the same reference, and adapter row positions index straight into it.
     */
    private final List<HouseDemandEntity> houseDemandEntityList = new ArrayList<>();

    private final List<PolicyDemandEntity> policyDemandEntityList = new ArrayList<>();

    /**
     * Selected tab type, 1 to 4. It starts at -1 so the first setCurrentType(1) is not skipped by
     * its same-type check.
     */
    private int currentIndex = -1;

    /**
     * 1-based page number sent to the server. Tab switches, refreshes and deletes reset it to 1,
     * and load-more increments it.
     */
    private int page = 1;

    private BaseInterface baseInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_my_demand);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "我的需求");
        lytDemandType1 = findViewById(R.id.lyt_demand_type1);
        lytDemandType2 = findViewById(R.id.lyt_demand_type2);
        lytDemandType3 = findViewById(R.id.lyt_demand_type3);
        lytDemandType4 = findViewById(R.id.lyt_demand_type4);
        vDemandTitle1 = findViewById(R.id.v_demand_title1);
        vDemandTitle2 = findViewById(R.id.v_demand_title2);
        vDemandTitle3 = findViewById(R.id.v_demand_title3);
        vDemandTitle4 = findViewById(R.id.v_demand_title4);
        tvDemandType1 = findViewById(R.id.tv_demand_type1);
        tvDemandType2 = findViewById(R.id.tv_demand_type2);
        tvDemandType3 = findViewById(R.id.tv_demand_type3);
        tvDemandType4 = findViewById(R.id.tv_demand_type4);
        tvListTitle = findViewById(R.id.tv_list_title);
        lytPull2Refresh = findViewById(R.id.refreshLayout);
        lstMain = findViewById(R.id.lst_main);
        lstMain.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Every request in this screen goes through this service, so it must exist before
        // setCurrentType runs.
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(BaseInterface.class);
        // Built here because they need the views found in initView; their order maps index 0 to
        // type 1.
        lytDemandTypeArray = new RelativeLayout[]{lytDemandType1, lytDemandType2, lytDemandType3, lytDemandType4};
        vDemandTitleArray = new View[]{vDemandTitle1, vDemandTitle2, vDemandTitle3, vDemandTitle4};
        tvDemandTypeArray = new TextView[]{tvDemandType1, tvDemandType2, tvDemandType3, tvDemandType4};
        houseDemandAdapter = new HouseDemandAdapter(this, houseDemandEntityList, new OnDemandClickListener() {
            @Override
            public void onDelete(int position) {
                // Type 1 makes requestDeleteDemand read the id from houseDemandEntityList at this
                // position.
                requestDeleteDemand(1, position);
            }

            @Override
            public void onQuery(int position) {
                Intent intent = new Intent(MyDemandActivity.this, ChatActivity.class);
                intent.putExtra("to", Constants.KEFU_ONE);
                startActivity(intent);
            }

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(MyDemandActivity.this, HouseDetailActivity.class);
                // Passes the linked workshop id, not the demand record id that deletion uses.
                intent.putExtra("id", houseDemandEntityList.get(position).getWorkShopId());
                startActivity(intent);
            }
        });
        policyDemandAdapter = new PolicyDemandAdapter(this, policyDemandEntityList, new OnDemandClickListener() {
            @Override
            public void onDelete(int position) {
                requestDeleteDemand(2, position);
            }

            @Override
            public void onQuery(int position) {
                Intent intent = new Intent(MyDemandActivity.this, ChatActivity.class);
                intent.putExtra("to", Constants.KEFU_ONE);
                startActivity(intent);
            }

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(MyDemandActivity.this, PolicyDetailActivity.class);
                intent.putExtra("id", policyDemandEntityList.get(position).getPolicyId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvent() {
        lytDemandType1.setOnClickListener(this);
        lytDemandType2.setOnClickListener(this);
        lytDemandType3.setOnClickListener(this);
        lytDemandType4.setOnClickListener(this);
        // Refresh restarts at page 1 and turns load-more back on, since a short last page may have
        // disabled it; on tabs 3 and 4 no request is made.
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> {
            page = 1;
            lytPull2Refresh.setEnableLoadMore(true);
            if (currentIndex == 1) {
                requestHouseDemand();
            } else if (currentIndex == 2) {
                requestPolicyDemand();
            }
        });
        lytPull2Refresh.setOnLoadMoreListener(refreshlayout -> {
            // Example: after page 2 the next pull asks for page 3, and onSuccess then appends
            // because page is not 1.
            page++;
            if (currentIndex == 1) {
                requestHouseDemand();
            } else if (currentIndex == 2) {
                requestPolicyDemand();
            }
        });
    }

    @Override
    protected void initLogic() {
        // Selecting the first tab triggers the initial page-1 load of workshop needs.
        setCurrentType(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lyt_demand_type1) {
            setCurrentType(1);
        } else if (v.getId() == R.id.lyt_demand_type2) {
            setCurrentType(2);
        } else if (v.getId() == R.id.lyt_demand_type3) {
            setCurrentType(3);
        } else if (v.getId() == R.id.lyt_demand_type4) {
            setCurrentType(4);
        }
    }

    private void setCurrentType(int type) {
        // Re-tapping the current tab does nothing, and switching is ignored while a refresh or
        // load-more indicator is active.
        if (type == currentIndex) {
            return;
        }
        if (lytPull2Refresh.isRefreshing() || lytPull2Refresh.isLoading()) {
            return;
        }
        currentIndex = type;
        page = 1;
        lytPull2Refresh.setEnableLoadMore(true);
        // Highlights the tab at index type - 1 and dims the rest. For example, type 2 styles index
        // 1 as selected and copies its label into tvListTitle.
        for (int i = 0; i < lytDemandTypeArray.length; i++) {
            if ((i + 1) == type) {
                lytDemandTypeArray[i].setBackgroundColor(ContextCompat.getColor(this, R.color.dark_F6));
                vDemandTitleArray[i].setVisibility(View.VISIBLE);
                tvDemandTypeArray[i].setTextColor(ContextCompat.getColor(this, R.color.sea_blue_primary));
                tvListTitle.setText(tvDemandTypeArray[i].getText());
            } else {
                lytDemandTypeArray[i].setBackgroundColor(ContextCompat.getColor(this, R.color.TRANSPARENT));
                vDemandTitleArray[i].setVisibility(View.GONE);
                tvDemandTypeArray[i].setTextColor(ContextCompat.getColor(this, R.color.dark_60));
            }
        }
        // Only types 1 and 2 have data sources. The adapter is attached right away and shows
        // whatever its list holds until the callback calls notifyDataSetChanged.
        if (type == 1) {
            requestHouseDemand();
            lstMain.setAdapter(houseDemandAdapter);
            lstMain.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            requestPolicyDemand();
            lstMain.setAdapter(policyDemandAdapter);
            lstMain.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            lstMain.setVisibility(View.GONE);
        } else {
            lstMain.setVisibility(View.GONE);
        }
    }

    /**
     * 请求房源需求列表
     */
    private void requestHouseDemand() {
        // page is sent as a string and read again in the callback to decide between replacing and
        // appending.
        Call<WorkShopNeedApiResponseDto> call = baseInterface.findWorkShopNeed(String.valueOf(page));
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<WorkShopNeedApiResponseDto>() {
            @Override
            public void onSuccess(WorkShopNeedApiResponseDto data) {
                // Page 1 replaces the list's contents; later pages append to it.
                if (page == 1) {
                    houseDemandEntityList.clear();
                }
                // A null body, data or content leaves the list as it is (already cleared on page
                // 1) and keeps load-more enabled.
                if (data != null && data.getData() != null && data.getData().getContent() != null) {
                    for (WorkShopNeedDto dto : data.getData().getContent()) {
                        HouseDemandEntity item = new HouseDemandEntity();
                        item.setId(dto.getId());
                        item.setName(dto.getName());
                        item.setWorkShopId(dto.getWorkShopId());
                        item.setTime(dto.getCreateTime());
                        if (!StringUtil.isNullOrEmpty(dto.getImage())) {
                            // image holds a JSON array of paths; only the first entry becomes the
                            // item's URL, prefixed with BASE_URL.
                            List<String> imageUrls = JSON.parseArray(dto.getImage(), String.class);
                            if (imageUrls != null && imageUrls.size() > 0) {
                                item.setUrl(Constants.BASE_URL + imageUrls.get(0));
                            }
                        }
                        // conciseDesc is also a JSON array of strings; a blank value keeps this
                        // empty list.
                        List<String> advList = new ArrayList<>();
                        if (!StringUtil.isNullOrEmpty(dto.getConciseDesc())) {
                            advList = JSON.parseArray(dto.getConciseDesc(), String.class);
                        }
                        item.setAdvList(advList);
                        item.setStatus(dto.getStatus());
                        houseDemandEntityList.add(item);
                    }
                    // A page with fewer than 10 items is taken as the last one. For example, a
                    // page 3 with 7 items disables load-more until a refresh or tab switch turns
                    // it back on.
                    if (data.getData().getContent().size() < 10) {
                        lytPull2Refresh.setEnableLoadMore(false);
                    }
                }
                houseDemandAdapter.notifyDataSetChanged();
                // Success and failure both end in resetRefreshView so the pull indicator stops.
                resetRefreshView();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(MyDemandActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
                resetRefreshView();
            }
        });
    }

    /**
     * 请求政策需求列表
     */
    private void requestPolicyDemand() {
        // Follows the same paging rules as requestHouseDemand, but for the policy list.
        Call<PolicyNeedApiResponseDto> call = baseInterface.findPolicyNeed(String.valueOf(page));
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<PolicyNeedApiResponseDto>() {
            @Override
            public void onSuccess(PolicyNeedApiResponseDto data) {
                if (page == 1) {
                    policyDemandEntityList.clear();
                }
                if (data != null && data.getData() != null && data.getData().getContent() != null) {
                    for (PolicyNeedApiResponseDto.Data.Content content : data.getData().getContent()) {
                        PolicyDemandEntity item = new PolicyDemandEntity();
                        item.setId(content.getId());
                        // The entity's name comes from the title, and its issue date comes from
                        // reportTime.
                        item.setName(content.getTitle());
                        item.setStatus(content.getStatus());
                        item.setPolicyId(content.getPolicyId());
                        item.setApplyTime(content.getCreateTime());
                        item.setAgency(content.getAgency());
                        item.setIssueDate(content.getReportTime());
                        policyDemandEntityList.add(item);
                    }
                    if (data.getData().getContent().size() < 10) {
                        lytPull2Refresh.setEnableLoadMore(false);
                    }
                }
                policyDemandAdapter.notifyDataSetChanged();
                resetRefreshView();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(MyDemandActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
                resetRefreshView();
            }
        });
    }

    /**
     * 删除需求
     */
    private void requestDeleteDemand(int type, int position) {
        // Type 1 deletes from the workshop list and type 2 from the policy list, and position must
        // be valid in that list. The loading shown here is hidden on every path below.
        showLoading();
        Call<BaseResponseDto> call = null;
        if (type == 1) {
            call = baseInterface.deleteWorkShopNeed(houseDemandEntityList.get(position).getId());
        } else if (type == 2) {
            call = baseInterface.deletePolicyNeed(policyDemandEntityList.get(position).getId());
        }
        // Any other type builds no call, so loading is hidden and nothing is sent.
        if (call == null) {
            hideLoading();
            return;
        }
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<BaseResponseDto>() {
            @Override
            public void onSuccess(BaseResponseDto data) {
                // After a delete the list is reloaded from page 1 instead of removing the row
                // locally, so positions match the server again.
                page = 1;
                lytPull2Refresh.setEnableLoadMore(true);
                if (type == 1) {
                    requestHouseDemand();
                    lstMain.setAdapter(houseDemandAdapter);
                    lstMain.setVisibility(View.VISIBLE);
                } else {
                    requestPolicyDemand();
                    lstMain.setAdapter(policyDemandAdapter);
                    lstMain.setVisibility(View.VISIBLE);
                }
                hideLoading();
                Toast.makeText(MyDemandActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(FailDto data) {
                Toast.makeText(MyDemandActivity.this, data.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    /**
     * Stops whichever indicator is active, checking load-more first. When neither is active, as on
     * a load started by a tab switch or a delete, it does nothing.
     */
    public void resetRefreshView() {
        if (lytPull2Refresh.isLoading()) {
            lytPull2Refresh.finishLoadMore();
        } else if (lytPull2Refresh.isRefreshing()) {
            lytPull2Refresh.finishRefresh();
        }
    }
}
