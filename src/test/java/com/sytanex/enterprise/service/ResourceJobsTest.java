/*
 * Covers the resources tab, the workshop search form and result list, workshop detail and the
 * my-demands list, on screens sized by @Config qualifiers. Searches go through match(). The result
 * list is compared as one string from rows(), so each expectation fixes the order, the section
 * titles and the count together. PolicyJobsTest's homeTab, back and started helpers are reused.
 * One test adds demands through the app's own authenticated Retrofit before opening the list.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.activities.house.FindHouseActivity;
import com.sytanex.enterprise.service.activities.house.HouseDetailActivity;
import com.sytanex.enterprise.service.activities.house.HouseListActivity;
import com.sytanex.enterprise.service.activities.person.MyDemandActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyDetailActivity;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.HouseListDto;
import com.sytanex.enterprise.service.fragment.MineFragment;
import com.sytanex.enterprise.service.fragment.ResFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Retrofit;
import standin.backend.BackendServer;

/**
 * J12-J14 (resource tab, finding a workshop, workshop detail) and J20 (my demands), on a phone-sized
 * screen (the forms and tab pages below the fold get no room on the default 320x470).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ResourceJobsTest {
    /**
     * Backend; one test replaces a route on it to make the list request fail.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    /**
     * Logs in, opens the resources tab and taps its workshop entry, ending on FindHouseActivity.
     */
    private static void findHouse() throws Exception {
        App.loginAs("13800000001");
        PolicyJobsTest.homeTab(1);
        Screen.tap(Screen.page(ResFragment.class), "找厂房");
        App.await(FindHouseActivity.class);
    }

    /** Chooses the search form's drop-downs (area, size, rent way) and asks for the list. */
    private static void match(String borough, String size, String rentWay) throws Exception {
        // Drop-downs are picked by index: 0 area, 1 size, 2 rent way.
        Screen.pick(0, borough);
        Screen.pick(1, size);
        Screen.pick(2, rentWay);
        App.click(R.id.btn_match);
        App.await(HouseListActivity.class);
    }

    /** The rows of the workshop list: section title (if any) and name. */
    private static String rows() {
        ListView list = (ListView) App.view(R.id.lst_main);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HouseListDto row = (HouseListDto) list.getAdapter().getItem(i);
            // A row with a list type gives "type: name; " and one without gives "name; ", so two
            // rows with the first titled T read "T: A; B; ".
            sb.append(row.getListType() == null ? "" : row.getListType() + ": ").append(row.getName()).append("; ");
        }
        return sb.toString();
    }

    private static void awaitRows(String expected) throws Exception {
        // Waits until the whole string matches.
        App.waitFor(expected, () -> rows().equals(expected));
    }

    @Test
    public void resourceTabShowsCarouselRecommendsAndEntries() throws Exception {
        App.loginAs("13800000001");
        PolicyJobsTest.homeTab(1);
        Screen.see("标准厂房招租", "空港一号厂房", "交通便利 · 可办环评 · 配套齐全");
        Screen.tap(Screen.page(ResFragment.class), "空港一号厂房");
        App.await(HouseDetailActivity.class);
        Screen.see("空港一号厂房");
        PolicyJobsTest.back();
        // The office and apartment entries only show an under-construction dialog closed with
        // btn_confirm.
        Screen.tap(Screen.page(ResFragment.class), "找写字楼");
        Screen.see("正在建设中");
        App.click(R.id.btn_confirm);
        assertNull(App.dialog());
        Screen.tap(Screen.page(ResFragment.class), "找公寓");
        Screen.see("正在建设中");
        App.click(R.id.btn_confirm);
        Screen.tap(Screen.page(ResFragment.class), "找厂房");
        App.await(FindHouseActivity.class);
    }

    @Test
    public void findWorkshopListsMatchesThenSimilarSearchesAndPages() throws Exception {
        findHouse();
        Screen.see("天津海河制造有限公司");
        // With the form untouched the list has 10 rows, then 11 after one load-more with the
        // no-more-data toast.
        App.click(R.id.btn_match);
        App.await(HouseListActivity.class);
        App.waitFor("page 1", () -> Screen.rows(R.id.lst_main) == 10);
        Screen.loadMore();
        App.waitFor("page 2", () -> Screen.rows(R.id.lst_main) == 11);
        assertEquals("没有更多数据了", App.toast());
        assertFalse(Screen.loadMore());
        // A new search from the list resets paging, so load-more works again.
        App.click(R.id.img_search);
        App.waitFor("page 1 again", () -> Screen.rows(R.id.lst_main) == 10);
        assertTrue("a new search pages again", Screen.loadMore());
        App.waitFor("page 2 again", () -> Screen.rows(R.id.lst_main) == 11);
        PolicyJobsTest.back();
        // A ticked facility plus area, size and rent way give one exact match followed by similar
        // ones.
        Screen.tap("天车");
        match("空港经济区", "500-1000㎡", "整租");
        awaitRows("全部房源: 空港一号厂房; 为您推荐相似房源: 海港加工厂房; 空港研发楼; ");
        assertEquals("没有更多数据了", App.toast());
        // A name filter with no exact match falls back to similar workshops and says so in a
        // toast.
        App.type(R.id.edt_name, "研发");
        App.click(R.id.img_search);
        awaitRows("为您推荐相似房源: 空港研发楼; ");
        assertEquals("没有查找到相应的房源，已为您展示其他相似房源", App.toast());
        Screen.tap("空港研发楼");
        App.await(HouseDetailActivity.class);
        Screen.see("空港研发楼");
        PolicyJobsTest.back();
        // From here the list endpoint answers 500 with an empty body; the refresh must still end
        // in the None state and show the empty-data toast.
        server.route("GET", "/enterpriseservice/app/system/appResource/findWorkShopAll", false, req -> new BackendServer.Reply(500, "text/plain", new byte[0]));
        SmartRefreshLayout refresh = (SmartRefreshLayout) App.view(R.id.refreshLayout);
        refresh.autoRefresh();
        App.runUntil("the refresh to end on a failed answer", () -> refresh.getState() == RefreshState.None && "数据为空".equals(App.toast()));
    }

    /** On the start command's 360x640 screen the facility grid shows part of its rows and scrolls, reusing cells. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void facilityTicksStayOnTheirFacilityAfterScrolling() throws Exception {
        findHouse();
        Screen.tap("水");
        Screen.tap("电");
        GridView grid = (GridView) App.view(R.id.grid_equ);
        // Scrolls 10 px at a time until position 13 is visible, so cells scrolled out are reused
        // for later facilities.
        while (grid.getLastVisiblePosition() < 13) {
            grid.scrollListBy(10);
        }
        Screen.tap("办公室");
        // Only visible cells are read: a reused cell must show its own facility's tick, so the
        // only ticked one is the facility just tapped.
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((CheckBox) grid.getChildAt(i).findViewById(R.id.checkbox)).isChecked()) {
                ticked.append(((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText());
            }
        }
        assertEquals("办公室", ticked.toString());
        // With every drop-down unrestricted the ticked facilities alone narrow the list to one
        // workshop.
        match("不限", "不限", "不限");
        awaitRows("全部房源: 保税区物流仓库; ");
    }

    @Test
    public void similarWorkshopsNeedTwoConditionsAndAreaNamesMatch() throws Exception {
        findHouse();
        // An area with no exact match gives three similar workshops.
        match("临港经济区", "500-1000㎡", "整租");
        awaitRows("为您推荐相似房源: 空港一号厂房; 海港加工厂房; 临港重装车间; ");
        assertEquals("没有查找到相应的房源，已为您展示其他相似房源", App.toast());
        PolicyJobsTest.back();
        match("航空物流区", "不限", "不限");
        awaitRows("全部房源: 航空物流库房; 航空配套车间; ");
        assertEquals("没有更多数据了", App.toast());
        PolicyJobsTest.back();
        // An area name with a parenthesised part still matches its workshops.
        match("天津港保税区（海港）", "不限", "不限");
        awaitRows("全部房源: 保税区物流仓库; 海港加工厂房; 保税区冷库; ");
    }

    @Test
    public void workshopDetailShowsItsPartsAndApplies() throws Exception {
        App.loginAs("13800000001");
        PolicyJobsTest.homeTab(1);
        Screen.tap(Screen.page(ResFragment.class), "空港一号厂房");
        App.await(HouseDetailActivity.class);
        Screen.see("空港一号厂房位于空港经济区，面积800平米，水电配套齐全，可随时入驻。");
        App.waitText(R.id.tv_adv1, "交通便利");
        App.waitText(R.id.tv_adv3, "配套齐全");
        Screen.see("位置：天津市空港经济区", "面积：800平米");
        Screen.tab(R.id.tab_layout, 1);
        Screen.see("层高：10-20m");
        Screen.tab(R.id.tab_layout, 2);
        // Finds the parameter row holding the crane text and checks its icon was created from
        // ic_house_param_yes.
        View crane = (View) Screen.find(App.view(R.id.rcy_param), "天车").getParent();
        ImageView tick = crane.findViewById(R.id.image);
        assertEquals(R.drawable.ic_house_param_yes, shadowOf(tick.getDrawable()).getCreatedFromResId());

        App.click(R.id.lyt_apply);
        Screen.see("申请成功");
        App.click(R.id.btn_confirm);
        // A second apply for the same workshop is refused by the server.
        App.click(R.id.lyt_apply);
        App.waitFor("refusal", () -> "您已申请过该厂房".equals(App.toast()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dial entry calls the number from the workshop detail.
        assertEquals("tel:13800000000", PolicyJobsTest.started(R.id.lyt_dial).getDataString());
        App.click(R.id.ryt_consult);
        assertEquals(Constants.KEFU_ONE, App.await(ChatActivity.class).getIntent().getStringExtra("to"));
    }

    @Test
    public void myDemandsListOpenConsultAndDelete() throws Exception {
        App.loginAs("13800000001");
        PolicyJobsTest.homeTab(3);
        Screen.tap(Screen.page(MineFragment.class), "我的需求");
        App.await(MyDemandActivity.class);
        // Workshop demands show first, with status and application time.
        Screen.see("保税区物流仓库", "状态：已回访", "申请时间：2023-06-01 10:00:00");
        assertFalse(Screen.loadMore());
        Screen.tap("保税区物流仓库");
        App.await(HouseDetailActivity.class);
        Screen.see("保税区物流仓库");
        PolicyJobsTest.back();
        // Deleting the only workshop demand empties the list.
        Screen.tap("删除");
        App.waitFor("deleted", () -> "删除成功".equals(App.toast()) && Screen.rows(R.id.lst_main) == 0);

        // The second demand type lists policy demands; a row opens its policy detail and the
        // consult entry starts ChatActivity.
        App.click(R.id.lyt_demand_type2);
        Screen.see("高新技术企业认定奖励", "状态：未回访", "2023-03-01", "2023-06-02 11:00:00");
        Screen.tap("高新技术企业认定奖励");
        App.await(PolicyDetailActivity.class);
        Screen.see("字号：津科规〔2023〕102号");
        PolicyJobsTest.back();
        Intent consult = PolicyJobsTest.started(R.id.lyt_consult);
        assertEquals(ChatActivity.class.getName(), consult.getComponent().getClassName());
        Screen.tap("删除");
        App.waitFor("deleted", () -> Screen.rows(R.id.lst_main) == 0);
    }

    @Test
    public void myDemandsAppendLaterPagesAndReloadFromPageOne() throws Exception {
        App.loginAs("13800000001");
        // The app's authenticated Retrofit for Constants.BASE_URL, built after login so requests
        // carry the user's token.
        Retrofit retro = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, RuntimeEnvironment.getApplication());
        BaseInterface workshops = retro.create(BaseInterface.class);
        PolicyInterface policies = retro.create(PolicyInterface.class);
        // Inserts workshop demands 1 to 11 and policy demands 101 to 111, more than one page of 10
        // for each type.
        for (int i = 1; i <= 11; i++) {
            workshops.insertWorkShopNeed(String.valueOf(i)).execute();
            policies.insertPolicyNeed(String.valueOf(100 + i)).execute();
        }
        PolicyJobsTest.homeTab(3);
        Screen.tap(Screen.page(MineFragment.class), "我的需求");
        App.await(MyDemandActivity.class);
        App.waitFor("page 1", () -> Screen.rows(R.id.lst_main) == 10);
        // Load-more appends instead of replacing, reaching 11 rows.
        Screen.loadMore();
        App.waitFor("page 2 appended", () -> Screen.rows(R.id.lst_main) == 11);
        App.click(R.id.lyt_demand_type2);
        App.waitFor("policy page 1", () -> Screen.rows(R.id.lst_main) == 10);
        Screen.loadMore();
        App.waitFor("policy page 2 appended", () -> Screen.rows(R.id.lst_main) == 11);
        // After a delete the list reloads from page 1, showing 10 rows with the success toast.
        Screen.tap("删除");
        App.waitFor("page 1 again", () -> "删除成功".equals(App.toast()) && Screen.rows(R.id.lst_main) == 10);
    }
}
