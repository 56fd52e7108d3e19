/*
 * Shows a paged list of house listings, first from the full result set and then from similar
 * listings once that set is used up. Every request goes through requestList, which sends the
 * current mode (findType) and page number along with the search name and the filters in queryDto.
 * The success callback appends each page to dataList, which the adapter shows, and either advances
 * the page or switches to similar mode and requests again. Pull-to-refresh and the search button
 * clear the list and reset both the mode and the page before starting over. Clicking an item opens
 * the detail screen only when the stored user's auth status is "0".
 */
package com.sytanex.enterprise.service.activities.house;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.sytanex.enterprise.service.adapter.ListHouseAdapter;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.dto.HouseListApiResponseDto;
import com.sytanex.enterprise.service.dto.HouseListDto;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class HouseListActivity extends BasicActivity {
    private ListView mListView;
    /**
     * The adapter receives this same list, so it is changed in place and each change must be
     * followed by notifyDataSetChanged.
     */
    private final List<HouseListDto> dataList=new ArrayList<>();
    private BaseInterface baseInterface;
    private ImageView imgSearch;
    private ImageView btnBack;
    private EditText edtName;
    private ListHouseAdapter listHouseAdapter;
    private RefreshLayout lytPull2Refresh;
    private ClassicsHeader header;
    private HouseListDto queryDto;

    private String paramName;//搜索的名称
    /**
     * This value is sent as the mode argument of every request and decides which part of the
     * response the callback reads: getAllList in "0" mode, getOtherList in "1" mode.
     */
    private String findType="0";//0表示查询全部，1表示查询相似

    /**
     * The page advances only after a page is taken in, and goes back to 1 whenever the mode
     * changes, so each mode starts at its own first page.
     */
    private int page=1;//当前请求的分页页码 ---这个要和findType相结合
    private final String size="10";//分页的大小
    /**
     * Holds the most recent call, so callbacks from older requests can tell they have been
     * replaced.
     */
    private Call<HouseListApiResponseDto> listCall;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_house_list);
        mListView=findViewById(R.id.lst_main);
        edtName=findViewById(R.id.edt_name);
        imgSearch=findViewById(R.id.img_search);
        btnBack=findViewById(R.id.btn_back);

        lytPull2Refresh=findViewById(R.id.refreshLayout);
        header=findViewById(R.id.list_header);
    }

    @Override
    protected void initData() {
        UserInfoDto infoDto= UserUtil.getInstance().readUserInfo(this);
        baseInterface=HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL,this).create(BaseInterface.class);

        // The user info is read once here, so a change to the auth status made later is not seen
        // until the activity is created again; missing info or detail gets the same message as a
        // non-"0" status.
        listHouseAdapter=new ListHouseAdapter(this, dataList, id -> {
            if(infoDto!=null&&infoDto.getDetail()!=null){
                if("0".equals(infoDto.getDetail().getAuthStatus())){
                    goIntroHouseActivity(id);
                }else{
                    Toast.makeText(this,getString(R.string.cn_need_real_name),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this,getString(R.string.cn_need_real_name),Toast.LENGTH_SHORT).show();
            }
        });
        mListView.setAdapter(listHouseAdapter);
        header.setEnableLastTime(false);

//        首次加载的时候，需要传递过来一个应用所需要的数据，根据这个数据的来源，进行首次初始化
        queryDto=(HouseListDto) getIntent().getSerializableExtra("query");
        if(queryDto==null){
            queryDto=new HouseListDto();
        }
        queryDto.setFindType(findType);
    }

    @Override
    protected void initEvent() {
        // Refresh and search both go back to page 1 in "0" mode and turn load-more back on,
        // because a short page in similar mode turns it off.
        lytPull2Refresh.setOnRefreshListener(refreshlayout -> {
            page=1;findType="0";
            dataList.clear();
            listHouseAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestList();
        });
        // Load-more keeps the current page and mode, so it carries on wherever the previous
        // response left off.
        lytPull2Refresh.setOnLoadMoreListener(refreshlayout -> requestList());
        imgSearch.setOnClickListener(v -> {
            // The name is saved when search is clicked and reused for every later page and refresh
            // until the next search.
            paramName=edtName.getText().toString().trim();
            page=1;findType="0";
            dataList.clear();
            listHouseAdapter.notifyDataSetChanged();
            lytPull2Refresh.setEnableLoadMore(true);
            requestList();
        });
        btnBack.setOnClickListener(v->finish());
    }

    @Override
    protected void initLogic() {
        requestList();
    }

//    请求列表
    private void requestList(){
        //当前是相似的了就判断一些字段是否为空，
        if("1".equals(findType)){
            // The area range counts as one condition if either end is set; for example, borough
            // plus stArea alone gives 2 and the request goes ahead.
            int queryNum=0;
            if(!StringUtil.isNullOrEmpty(queryDto.getBorough())){queryNum+=1;}
            if(!StringUtil.isNullOrEmpty(queryDto.getStArea())||!StringUtil.isNullOrEmpty(queryDto.getEdArea())){queryNum+=1;}
            if(!StringUtil.isNullOrEmpty(queryDto.getRentalStyle())){queryNum+=1;}
            if(!StringUtil.isNullOrEmpty(queryDto.getfHigh())){queryNum+=1;}

            // When this is reached right after a short page in "0" mode, the items from that page
            // were added without a notify, so this notify is what shows them.
            if(queryNum<2){//有效条件少于两个的话就不去查询了
                listHouseAdapter.notifyDataSetChanged();
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                lytPull2Refresh.setEnableLoadMore(false);
                resetRefreshView();
                return;
            }
        }

        Call<HouseListApiResponseDto> call=baseInterface.findWorkShopAll(paramName,queryDto.getBorough(),queryDto.getStArea(),queryDto.getEdArea(),queryDto.getRentalStyle(),queryDto.getfHigh(),queryDto.getFacility(),findType,String.valueOf(page),size);
        listCall=call;
        HdsRetrofitUtil.getInstance().doRequest(this,call,new BaseNetCallback<HouseListApiResponseDto>() {
            @Override
            public void onSuccess(HouseListApiResponseDto dto) {
                // A refresh or search started while this request was in flight has replaced
                // listCall, so this response is dropped and does not mix into the new list.
                if(call!=listCall){
                    return;
                }
                if(dto!=null&&dto.getData()!=null){
                    HouseListApiResponseDto.Data listData=dto.getData();
                    if("0".equals(findType)){
                        // If the response has no full list, the activity switches straight to
                        // similar mode at page 1 and issues a new request.
                        if(listData.getAllList()==null||listData.getAllList().getContent()==null){
                            findType="1";page=1;
                            requestList();return;
                        }

                        List<HouseListDto> allList=listData.getAllList().getContent();
                        // Only the first item of page 1 is tagged, so the adapter can show a
                        // section heading above it.
                        if(page==1&&allList.size()>0){
                            allList.get(0).setListType("全部房源");
                        }
                        // With a page size of 10, a page of 7 items means the full set is used up:
                        // those 7 are added and similar mode starts at page 1, and the refresh
                        // indicator stays active until that next response.
                        if(allList.size()<Integer.parseInt(size)){
                            dataList.addAll(allList);
                            findType="1";
                            page=1;
                            requestList();
                        }else{
                            dataList.addAll(allList);
                            listHouseAdapter.notifyDataSetChanged();
                            resetRefreshView();
                            page++;
                        }
                    }else{
                        if(listData.getOtherList()==null||listData.getOtherList().getContent()==null){
                            Toast.makeText(HouseListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }else{
                            List<HouseListDto> allList=listData.getOtherList().getContent();
                            if(page==1&&allList.size()>0){
                                allList.get(0).setListType("为您推荐相似房源");
                            }
                            dataList.addAll(allList);
                            listHouseAdapter.notifyDataSetChanged();
                            if(allList.size()<Integer.parseInt(size)){
                                // A first item not tagged as the full-list heading means the full
                                // set gave nothing, so the message says similar listings are shown
                                // in its place.
                                if(page==1&&!dataList.isEmpty()&&!"全部房源".equals(dataList.get(0).getListType())){
                                    Toast.makeText(HouseListActivity.this, "没有查找到相应的房源，已为您展示其他相似房源", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(HouseListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                }
                                page++;
                                // A short page ends similar mode, so load-more is turned off until
                                // a refresh or search turns it back on.
                                lytPull2Refresh.setEnableLoadMore(false);
                            }else{
                                // dataList is not empty here, because this branch has just added a
                                // full page.
                                if(page==1&&!"全部房源".equals(dataList.get(0).getListType())){
                                    Toast.makeText(HouseListActivity.this, "没有查找到相应的房源，已为您展示其他相似房源", Toast.LENGTH_SHORT).show();
                                }
                                page++;
                            }
                        }
                        resetRefreshView();
                    }
                }
            }

            @Override
            public void onFailed(FailDto dto) {
                if(call!=listCall){
                    return;
                }
                // A failure leaves the page and mode unchanged, so the next load-more tries the
                // same page again.
                Toast.makeText(HouseListActivity.this, dto.getData(), Toast.LENGTH_SHORT).show();
                listHouseAdapter.notifyDataSetChanged();
                resetRefreshView();
            }
        });
    }

    public void resetRefreshView(){
        // Load-more is checked before refresh, and only the animation that is running gets
        // finished.
        if(lytPull2Refresh.isLoading()){
            lytPull2Refresh.finishLoadMore();
        }
        else if(lytPull2Refresh.isRefreshing()){
            lytPull2Refresh.finishRefresh();
        }
    }

    private void goIntroHouseActivity(String id){
        Intent intent=new Intent(this,HouseDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
}
