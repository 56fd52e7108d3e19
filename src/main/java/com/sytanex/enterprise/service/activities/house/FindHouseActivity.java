/*
 * Shows a house-search screen with a grid of facility check items, four filter spinners and an
 * advert banner loaded from the server. initView looks up the views, initData builds the Retrofit
 * interface and binds the grid and banner adapters, initEvent wires the match button, and
 * initLogic starts the advert request. mockData fills the facility list and the spinner items.
 * When the match button is tapped, goListPage turns the spinner indexes and checked facilities
 * into a HouseListDto and passes it to HouseListActivity as the "query" extra.
 */
package com.sytanex.enterprise.service.activities.house;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.adapter.GridEquAdapter;
import com.sytanex.enterprise.service.adapter.HouseAdvertAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.bean.CompanyBannerBean;
import com.sytanex.enterprise.service.dto.HouseListDto;
import com.sytanex.enterprise.service.dto.ResBannerDto;
import com.sytanex.enterprise.service.dto.ResCarouselApiResponseDto;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FindHouseActivity extends BasicActivity {

    private GridView gridEquip;
    private GridEquAdapter equipAdapter;
    private MaterialSpinner spLocation, spAreaSize, spRentWay, spLevelHeight;
    private Button btnMatch;
    private BannerViewPager<CompanyBannerBean> bannerView;
    /**
     * Created in initData, and it must exist before requestAdvert runs because that method calls
     * it directly.
     */
    private BaseInterface baseInterface;

    /**
     * Reused across advert responses: it is cleared and refilled on each success, then handed to
     * the banner.
     */
    private final List<CompanyBannerBean> recommendList = new ArrayList<>();

    /**
     * The same list object is given to GridEquAdapter in initData, so mockData refills it in place
     * and then notifies the adapter instead of replacing it.
     */
    private List<EquItemEntity> dataList;
    /**
     * goListPage maps spinner selections by index, so the order of these labels must match its
     * index checks. Index 0 in every array means no filter and becomes an empty string.
     */
    private final String[] boroughArray = new String[]{"不限", "空港经济区", "天津港保税区（海港）", "临港经济区", "航空物流区"};
    private final String[] areaArray = new String[]{"不限", "500㎡以下", "500-1000㎡", "1000-5000㎡", "5000-10000㎡", "10000㎡以上"};
    private final String[] rentalStyleArray = new String[]{"不限", "整租", "分租"};
    private final String[] fHighArray = new String[]{"不限", "5m以下", "5-10m", "10-20m", "20-30m", "30m以上"};

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_find_house);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), this.getString(R.string.cn_find_house));
        gridEquip = findViewById(R.id.grid_equ);
        spLocation = findViewById(R.id.spinner_location);
        spAreaSize = findViewById(R.id.spinner_area_size);
        spRentWay = findViewById(R.id.spinner_rent_way);
        spLevelHeight = findViewById(R.id.spinner_level_height);
        btnMatch = findViewById(R.id.btn_match);
        bannerView = findViewById(R.id.banner_view);
    }

    @Override
    protected void initData() {
        // Authenticated Retrofit client for BASE_URL, used by requestAdvert.
        baseInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(BaseInterface.class);

        dataList = new ArrayList<>();
        equipAdapter = new GridEquAdapter(this, dataList);
        gridEquip.setAdapter(equipAdapter);
        // The banner is bound to the activity lifecycle and stays empty until requestAdvert
        // refreshes it.
        bannerView.setLifecycleRegistry(getLifecycle())
                .setAdapter(new HouseAdvertAdapter(this))
                .create();
    }

    @Override
    protected void initEvent() {
        btnMatch.setOnClickListener(v -> goListPage());
    }

    @Override
    protected void initLogic() {
        requestAdvert();
    }

    @Override
    public void mockData() {
        // Clearing first keeps repeated calls from duplicating the fourteen facility entries.
        dataList.clear();
        dataList.add(new EquItemEntity("天车"));
        dataList.add(new EquItemEntity("宽带"));
        dataList.add(new EquItemEntity("水"));
        dataList.add(new EquItemEntity("电"));
        dataList.add(new EquItemEntity("电话"));
        dataList.add(new EquItemEntity("有线电视"));
        dataList.add(new EquItemEntity("暖气"));
        dataList.add(new EquItemEntity("煤气"));
        dataList.add(new EquItemEntity("电梯"));
        dataList.add(new EquItemEntity("空调"));
        dataList.add(new EquItemEntity("停车场"));
        dataList.add(new EquItemEntity("宿舍"));
        dataList.add(new EquItemEntity("食堂"));
        dataList.add(new EquItemEntity("办公室"));
        equipAdapter.notifyDataSetChanged();

        spLocation.setItems(boroughArray);
        spAreaSize.setItems(areaArray);
        spRentWay.setItems(rentalStyleArray);
        spLevelHeight.setItems(fHighArray);
    }

    private void requestAdvert() {
        Call call = baseInterface.findAdvert("1", "4");
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<ResCarouselApiResponseDto>() {
            @Override
            public void onSuccess(ResCarouselApiResponseDto data) {
                // The list is cleared before the null checks, so a response without content
                // empties the banner instead of keeping stale adverts.
                recommendList.clear();

                if (data != null && data.getData() != null && data.getData().getContent() != null) {
                    for (ResBannerDto dto : data.getData().getContent()) {
                        CompanyBannerBean bean = new CompanyBannerBean();
                        // BASE_URL is put in front of the image value to build the banner's image
                        // URL.
                        bean.setUrl(Constants.BASE_URL + dto.getImage());
                        bean.setName(dto.getTitle());
                        bean.setContent(dto.getDetail());
                        bean.setId(dto.getId());
                        recommendList.add(bean);
                    }
                }
                bannerView.refreshData(recommendList);
            }

            @Override
            public void onFailed(FailDto failData) {
                // Shows the failure's data field as a short toast and leaves the banner unchanged.
                Toast.makeText(FindHouseActivity.this, failData.getData(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void goListPage() {
        String ed;
        // Indexes 1 to 4 map to district names, and index 2 sends a name without the bracketed
        // suffix shown in its label. Index 0 or any other index gives an empty string.
        String borough = spLocation.getSelectedIndex() == 1 ?
                "空港经济区" :
                (spLocation.getSelectedIndex() == 2 ?
                        "天津港保税区"
                        : (spLocation.getSelectedIndex() == 3 ? "临港经济区" : (spLocation.getSelectedIndex() == 4 ? "航空物流区" : "")));

        String rentalStyle = spRentWay.getSelectedIndex() == 1 ? "整租" : (spRentWay.getSelectedIndex() == 2 ? "分租" : "");

        // Height ranges become codes "0" to "4" for indexes 1 to 5. For example, index 3 (10-20m)
        // gives "2", and no filter gives "".
        String fHigh = spLevelHeight.getSelectedIndex() == 1 ? "0" : (spLevelHeight.getSelectedIndex() == 2 ? "1" :
                (spLevelHeight.getSelectedIndex() == 3 ? "2" :
                        (spLevelHeight.getSelectedIndex() == 4 ? "3" :
                                (spLevelHeight.getSelectedIndex() == 5 ? "4" : ""))));

        // An empty st or ed leaves that side of the area range open. Index 2 gives st 500 and ed
        // 1000, index 5 gives st 10000 with no upper bound, and index 0 leaves both empty.
        String st = "";
        if (spAreaSize.getSelectedIndex() == 1) {
            st = "";
            ed = "500";
        } else if (spAreaSize.getSelectedIndex() == 2) {
            st = "500";
            ed = "1000";

        } else if (spAreaSize.getSelectedIndex() == 3) {
            st = "1000";
            ed = "5000";
        } else if (spAreaSize.getSelectedIndex() == 4) {
            st = "5000";
            ed = "10000";
        } else if (spAreaSize.getSelectedIndex() == 5) {
            st = "10000";
            ed = "";
        } else ed = "";

        // Joins the labels of checked facilities with commas added only between items. For
        // example, checking 水 and 电 gives "水,电", and checking none gives "".
        StringBuilder facilities = new StringBuilder();
        if (gridEquip.getAdapter() != null) {
            // Iterates over a copy of the adapter's data rather than the adapter's own list.
            List<EquItemEntity> newList = new ArrayList<>(((GridEquAdapter) gridEquip.getAdapter()).getAllData());
            for (EquItemEntity entity : newList) {
                if (entity.getCheck()) {
                    if (facilities.length() != 0) {
                        facilities.append(",");
                    }
                    facilities.append(entity.getLabel());
                }
            }
        }
        Intent intent = new Intent(FindHouseActivity.this, HouseListActivity.class);
        HouseListDto dto = new HouseListDto();
        dto.setBorough(borough);
        dto.setRentalStyle(rentalStyle);
        dto.setfHigh(fHigh);
        dto.setEdArea(ed);
        dto.setStArea(st);
        dto.setFacility(facilities.toString());
        // The receiving screen must read the filter under this same "query" key.
        intent.putExtra("query", dto);
        startActivity(intent);
    }
}
