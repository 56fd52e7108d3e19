/*
 * Shows one workshop listing, identified by the "id" extra of the launching intent. initView finds
 * the views, initData builds the service client, tabs, adapters, a fixed facility checklist and
 * the apply dialog, and initEvent wires the buttons. initData and initEvent use views found in
 * initView, and initLogic uses the client and id set in initData, so they must run in that order.
 * When the detail request succeeds, its fields fill the name, intro, banner, advantage labels, two
 * string lists and the facility check marks. Tabs swap one ListView's adapter or replace it with
 * the facility grid.
 */
package com.sytanex.enterprise.service.activities.house;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quanoren.tools.dto.BaseResponseDto;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.adapter.HouseDetailBannerAdapter;
import com.sytanex.enterprise.service.adapter.HouseFacilityAdapter;
import com.sytanex.enterprise.service.adapter.HouseParamAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.bean.MainBannerBean;
import com.sytanex.enterprise.service.dto.HouseDetailApiResponseDto;
import com.sytanex.enterprise.service.dto.HouseDetailDto;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.sytanex.enterprise.service.entity.HomeTabEntity;
import com.sytanex.enterprise.service.listener.OnDialogInflatingListener;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.sytanex.enterprise.service.views.HouseFacilityDecoration;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

/**
 * description: 厂房简介
 */
public class HouseDetailActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {
    //类集合
    private final String[] TAB_TITLE_STRINGS = {"基本信息", "内部详情", "设施配套"};
    /**
     * View ids of the advantage labels; setAdvantages reads this array by index, so it sets at
     * most three labels.
     */
    private final int[] TV_ADVENTAGES_ID = {R.id.tv_adv1, R.id.tv_adv2, R.id.tv_adv3};

    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Matched to TAB_TITLE_STRINGS by index; initTabLyt loops over the titles and reads this array
     * at the same index, so both arrays need the same length.
     */
    private final int[] TAB_ICON_IDS = {R.drawable.ic_house_tab1, R.drawable.ic_house_tab2, R.drawable.ic_house_tab3};

    /**
     * Filled in the detail callback; the adapter holds this same list, so each change needs
     * notifyDataSetChanged to show.
     */
    private final ArrayList<String> basicInfoList = new ArrayList<>();
    private final ArrayList<String> innerDetailList = new ArrayList<>();
    /**
     * Fixed facility labels; the detail response only sets their check flag by exact label match,
     * so a label that is not in this list is never shown.
     */
    private final ArrayList<EquItemEntity> facilityList = new ArrayList<>();

    /**
     * Banner items, each holding BASE_URL joined to an image path from the detail response.
     */
    private final List<MainBannerBean> mainBannerList = new ArrayList<>();

    //变量
    private int currentTabIndex = 0;
    /**
     * Request code passed to EasyPermissions when asking for CALL_PHONE.
     */
    private static final int RC_CALL = 16;
    /**
     * Both the detail and the apply request send this; a null or empty value closes the screen in
     * requestHouseDetail.
     */
    private String id;
    private HouseParamAdapter basicInfoAdapter;
    private HouseParamAdapter innerDetailAdapter;
    private HouseFacilityAdapter facilityAdapter;
    private BaseInterface baseInterface;

    //控件
    private LinearLayout lytDial;
    private LinearLayout lytBack;
    private LinearLayout lytApply;
    private RelativeLayout rytConsult;
    private CommonTabLayout mTabLayout;
    private BannerViewPager<MainBannerBean> bannerView;

    private TextView tvName;
    private TextView tvIntro;

    private ListView lstParam;
    private RecyclerView rcyParam;

    /**
     * Built once in initData; its buttons only dismiss it, so each successful apply shows the same
     * instance again.
     */
    private AlertDialog applySuccessDialog;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_intro_house);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), getString(R.string.cn_house_intro));

        mTabLayout = findViewById(R.id.tab_layout);
        bannerView = findViewById(R.id.banner_view);
        // The banner gets its lifecycle and adapter before create() and starts empty; items arrive
        // later through refreshData in the detail callback.
        bannerView
                .setLifecycleRegistry(getLifecycle())
                .setAdapter(new HouseDetailBannerAdapter())
                .create();

        lytDial = findViewById(R.id.lyt_dial);
        rytConsult = findViewById(R.id.ryt_consult);
        lytBack = findViewById(R.id.lyt_back);
        lytApply = findViewById(R.id.lyt_apply);
        tvName = findViewById(R.id.tv_name);
        tvIntro = findViewById(R.id.tv_intro);

        lstParam = findViewById(R.id.lst_param);
        rcyParam = findViewById(R.id.rcy_param);
        // Three columns for the facility grid, which stays hidden until the third tab is chosen.
        rcyParam.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected void initData() {
        // Authenticated client; both requests in this screen are made through it.
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(BaseInterface.class);
        id = getIntent().getStringExtra("id");

        // Needs mTabLayout, which initView finds.
        initTabLyt();

        basicInfoAdapter = new HouseParamAdapter(this, basicInfoList);
        innerDetailAdapter = new HouseParamAdapter(this, innerDetailList);
        // Tab 0 is selected first, so the list starts on the basic-info adapter, empty until the
        // detail request fills it.
        lstParam.setAdapter(basicInfoAdapter);

        // Every facility starts unchecked; the detail response marks the ones it names.
        facilityList.add(new EquItemEntity("天车"));
        facilityList.add(new EquItemEntity("宽带"));
        facilityList.add(new EquItemEntity("水"));
        facilityList.add(new EquItemEntity("电"));
        facilityList.add(new EquItemEntity("电话"));
        facilityList.add(new EquItemEntity("有线电视"));
        facilityList.add(new EquItemEntity("暖气"));
        facilityList.add(new EquItemEntity("煤气"));
        facilityList.add(new EquItemEntity("电梯"));
        facilityList.add(new EquItemEntity("空调"));
        facilityList.add(new EquItemEntity("停车场"));
        facilityList.add(new EquItemEntity("宿舍"));
        facilityList.add(new EquItemEntity("食堂"));
        facilityList.add(new EquItemEntity("办公室"));

        facilityAdapter = new HouseFacilityAdapter(this, facilityList);
        rcyParam.setAdapter(facilityAdapter);
        rcyParam.addItemDecoration(new HouseFacilityDecoration(this));

        // The click lambdas read applySuccessDialog only when tapped, after this assignment has
        // finished.
        applySuccessDialog = DialogUtil.createApplyWorkHouseDialog(this, new OnDialogInflatingListener() {
            @Override
            public void onInflating(View root) {
                root.findViewById(R.id.img_close).setOnClickListener(v -> applySuccessDialog.dismiss());
                root.findViewById(R.id.btn_confirm).setOnClickListener(v -> applySuccessDialog.dismiss());
            }
        });
    }

    @Override
    protected void initEvent() {
        // Dials at once if CALL_PHONE is already granted; otherwise it asks with RC_CALL, and
        // onPermissionsGranted places the call if the user agrees.
        lytDial.setOnClickListener(v -> {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
            if (EasyPermissions.hasPermissions(this, permissions)) {
                call();
            } else {
                EasyPermissions.requestPermissions(this, "需要您授予播放权限才能使用该功能", RC_CALL, permissions);
            }
        });
        lytBack.setOnClickListener(v -> finish());
        lytApply.setOnClickListener(v -> requestApply());
        // Opens the chat screen with Constants.KEFU_ONE as the "to" extra.
        rytConsult.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to", Constants.KEFU_ONE);
            startActivity(intent);
        });
    }

    //申请入住
    private void requestApply() {
        // The loading indicator stays until a callback runs; success hides it after showing the
        // dialog, failure after a toast.
        showLoading();
        Call call = baseInterface.insertWorkShopNeed(id);

        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<BaseResponseDto>() {
            @Override
            public void onSuccess(BaseResponseDto dto) {
                applySuccessDialog.show();
                hideLoading();
            }

            @Override
            public void onFailed(FailDto dto) {
                // The failure's data is used as the toast text.
                Toast.makeText(HouseDetailActivity.this, dto.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    private void call() {
        // ACTION_CALL dials directly instead of opening the dialer, which is why the CALL_PHONE
        // check comes first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:13800000000");
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void initLogic() {
        requestHouseDetail();
    }

    //初始化tab
    private void initTabLyt() {
        // Each tab entity gets its title and the same icon id for both its selected and unselected
        // state.
        for (int i = 0; i < TAB_TITLE_STRINGS.length; i++) {
            mTabEntities.add(new HomeTabEntity(TAB_TITLE_STRINGS[i], TAB_ICON_IDS[i], TAB_ICON_IDS[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Choosing the tab already shown does nothing; onTabReselect is empty as well.
                if (currentTabIndex == position) {
                    return;
                } else {
                    currentTabIndex = position;
                    // Tabs 0 and 1 share lstParam and only swap its adapter; any other position
                    // hides the list and shows the facility grid.
                    if (position == 0) {
                        lstParam.setAdapter(basicInfoAdapter);
                        lstParam.setVisibility(View.VISIBLE);
                        rcyParam.setVisibility(View.GONE);
                    } else if (position == 1) {
                        lstParam.setAdapter(innerDetailAdapter);
                        lstParam.setVisibility(View.VISIBLE);
                        rcyParam.setVisibility(View.GONE);
                    } else {
                        rcyParam.setVisibility(View.VISIBLE);
                        lstParam.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Starts on tab 0, which matches currentTabIndex's initial value and the adapter set in
        // initData.
        mTabLayout.setCurrentTab(0);
    }

    //设置顶部优势
    private void setAdvantages(List<String> list) {
        // Fills labels in order and stops after the third, so five entries fill tv_adv1 to tv_adv3
        // and the other two are ignored; labels with no entry are left untouched.
        for (int i = 0; i < list.size(); i++) {
            ((TextView) findViewById(TV_ADVENTAGES_ID[i])).setText(list.get(i));
            findViewById(TV_ADVENTAGES_ID[i]).setVisibility(View.VISIBLE);

            if (i == 2) {
                break;
            }
        }
    }

    //查看详情
    private void requestHouseDetail() {
        // A missing id ends the screen before any request is sent.
        if (StringUtil.isNullOrEmpty(id)) {
            Toast.makeText(this, "id缺失", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showLoading();
        Call call = baseInterface.findWorkShopById(id);

        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<HouseDetailApiResponseDto>() {
            @Override
            public void onSuccess(HouseDetailApiResponseDto dto) {
                // A response without data only shows a toast and fills nothing.
                if (dto != null && dto.getData() != null) {
                    HouseDetailDto data = dto.getData();
                    tvName.setText(data.getName());
                    tvIntro.setText(data.getInfoDesc());
                    //轮播图
                    if (!StringUtil.isNullOrEmpty(dto.getData().getImage())) {
                        // The image field is a JSON array of paths; each is joined to BASE_URL, so
                        // a path "a.jpg" becomes BASE_URL + "a.jpg".
                        List<String> imgs = JSON.parseArray(dto.getData().getImage(), String.class);

                        for (String s : imgs) {
                            mainBannerList.add(new MainBannerBean(Constants.BASE_URL + s));
                        }
                    }
                    // Runs even when no images were parsed, so the banner is refreshed with
                    // whatever the list holds.
                    bannerView.refreshData(mainBannerList);
                    //顶部优势
                    List<String> temp = new ArrayList<>();
                    // conciseDesc is also a JSON string array; when it is empty, an empty list
                    // goes to setAdvantages and no label changes.
                    if (!StringUtil.isNullOrEmpty(data.getConciseDesc())) {
                        temp = JSON.parseArray(data.getConciseDesc(), String.class);
                    }

                    setAdvantages(temp);

                    //基本信息
                    basicInfoList.add("位置：" + data.getCity() + data.getBorough());
                    basicInfoList.add("面积：" + data.getArea() + "平米");
                    basicInfoList.add("类型：" + data.getType());
                    basicInfoList.add("租金：" + data.getPrice() + "元/平/月起");
                    // An eis of "0" shows as no; any other value, null included, shows as yes.
                    basicInfoList.add("可办环评：" + ("0".equals(data.getEis()) ? "否" : "是"));
                    basicInfoList.add("起租期：" + data.getRentalTerm());
                    basicInfoList.add("租赁方式：" + data.getRentalStyle());
                    // Notified once after all rows are added, so the list redraws with the full
                    // set.
                    basicInfoAdapter.notifyDataSetChanged();

                    //内部详情
                    innerDetailList.add("楼层：" + data.getFloor());
                    // Codes "0" to "4" map to height bands, for example "2" gives 10-20m; any
                    // other value, null included, leaves the text empty.
                    String fHigh = "";
                    if ("0".equals(data.getfHigh())) {
                        fHigh = "5m以下";
                    } else if ("1".equals(data.getfHigh())) {
                        fHigh = "5-10m";
                    } else if ("2".equals(data.getfHigh())) {
                        fHigh = "10-20m";
                    } else if ("3".equals(data.getfHigh())) {
                        fHigh = "20-30m";
                    } else if ("4".equals(data.getfHigh())) {
                        fHigh = "30m以上";
                    }
                    innerDetailList.add("层高：" + fHigh);
                    innerDetailList.add("厂房结构：" + data.getStructure());
                    // A fireRecord of "0" shows as no, anything else as yes, the same rule as eis.
                    innerDetailList.add("消防备案：" + ("0".equals(data.getFireRecord()) ? "否" : "是"));
                    innerDetailAdapter.notifyDataSetChanged();

                    //设施配套
                    if (!StringUtil.isNullOrEmpty(data.getFacility())) {
                        // facility is a comma-separated label list; each part checks the first
                        // entry with exactly the same text, so " 天车" with a leading space matches
                        // nothing.
                        String[] arr = data.getFacility().split(",");

                        for (String s : arr) {
                            for (EquItemEntity item : facilityList) {
                                if (s.equals(item.getLabel())) {
                                    item.setCheck(true);
                                    break;
                                }
                            }
                        }
                    }
                    // Notified even when facility is empty, so every item then stays unchecked.
                    facilityAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(HouseDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // Loading is hidden on both the filled and the empty-data paths.
                hideLoading();
            }

            @Override
            public void onFailed(FailDto dto) {
                Toast.makeText(HouseDetailActivity.this, dto.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }
    //===============================================权限=============================================

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Reached after the RC_CALL request is granted, so the tap that asked for permission still
        // ends in a call.
        call();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial shows the settings hint and records the never-show flag through
        // UserUtil; a plain denial stays silent, and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().setNeverShowPermissionAgain(this);
        }
    }
}
