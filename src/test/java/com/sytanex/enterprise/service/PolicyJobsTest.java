/*
 * Exercises the home, policy tab, policy list and policy detail screens of a logged-in app, and
 * the real-name rule that guards policy and workshop details. Its static helpers (back, tap,
 * started, homeTab, page) are also called from ResourceJobsTest, so a change to them reaches both
 * classes. Tests move between screens with the App and Screen helpers and judge results by visible
 * text, list row counts, toasts, ViewPager pages and the intents Robolectric records. Account
 * 13800000001 is verified and 13800000002 is not, which the guard test relies on.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.SettingActivity;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.activities.house.FindHouseActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyArticleActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyDetailActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyListActivity;
import com.sytanex.enterprise.service.activities.policy.PolicyWrongActivity;
import com.sytanex.enterprise.service.activities.video.VideoDetailActivity;
import com.sytanex.enterprise.service.activities.video.VideoListActivity;
import com.sytanex.enterprise.service.fragment.MainFragment;
import com.sytanex.enterprise.service.fragment.PolicyFragment;
import com.sytanex.enterprise.service.fragment.ResFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** J7-J10 (home, policy tab, policy list, policy detail) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {
    /**
     * Backend set up before each test; one test adds a policy type to its content before logging
     * in.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    /**
     * Presses the current screen's btn_back view; shared with other test classes.
     */
    static void back() throws Exception {
        App.click(R.id.btn_back);
    }

    static void tap(int id) throws Exception {
        // Waits until the view exists and is visible before clicking, for buttons that appear only
        // after the detail data arrives.
        App.waitFor("view " + id, () -> App.view(id) != null && App.view(id).getVisibility() == View.VISIBLE);
        App.click(id);
    }

    /** Taps without following the screen it starts; returns what it asked to start. */
    static Intent started(int id) {
        // performClick runs the listener directly; Robolectric records the intent instead of
        // launching it, so the caller reads its action and data without leaving the screen.
        App.view(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Index into the main tab layout; as used here 0 is the policy tab, 1 resources, 2 home and 3
     * mine.
     */
    static void homeTab(int i) throws Exception {
        Screen.tab(R.id.main_tab_layout, i);
    }

    /**
     * Current page of the main ViewPager, which tells which tab a shortcut switched to.
     */
    static int page() {
        return ((ViewPager) App.view(R.id.main_vp)).getCurrentItem();
    }

    @Test
    public void homeShowsCarouselAdvertsTypesAndShortcuts() throws Exception {
        HomeActivity home = App.loginAs("13800000001");
        View main = Screen.page(MainFragment.class).get();
        // Waits on the first text because the home data arrives asynchronously; the rest is then
        // checked at once.
        App.waitFor("home data", () -> Screen.find(main, "科技创新") != null);
        assertNotNull(Screen.find(main, "惠企政策一站通"));
        assertNotNull(Screen.find(main, "天津海河制造有限公司"));
        App.waitText(R.id.tv_func_1, "资金扶持");
        App.waitText(R.id.tv_func_2, "税收优惠");
        assertEquals(View.GONE, App.view(R.id.ryt_policy_more).getVisibility());
        // Home shortcuts switch tabs instead of opening screens: the workshop one goes to page 1,
        // the demand one to page 3 and the first function to page 0, with homeTab(2) going back
        // home between them.
        Screen.tap(Screen.page(MainFragment.class), "找厂房");
        assertEquals(1, page());
        homeTab(2);
        Screen.tap(Screen.page(MainFragment.class), "我的需求");
        assertEquals(3, page());
        homeTab(2);
        App.click(R.id.lyt_func_1);
        assertEquals(0, page());

        // One ACTION_DOWN event is sent twice: the first press only shows the exit hint toast and
        // keeps the home screen, the second finishes it.
        KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(backKey);
        assertEquals("再按一次退出程序", App.toast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(backKey);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabsWorkAfterTheScreenIsRecreated() throws Exception {
        App.loginAs("13800000001");
        homeTab(0);
        Screen.see("智能制造专项资金");
        // After the activity is recreated each tab below is used once, so tabs and fragments must
        // be rebuilt working.
        App.recreate();
        App.click(R.id.tv_more);
        App.await(VideoListActivity.class);
        App.click(R.id.img_back);
        homeTab(2);
        // On the home page this label only switched to page 1; on the resources page the same
        // label opens FindHouseActivity.
        Screen.tap(Screen.page(MainFragment.class), "找厂房");
        assertEquals(1, page());
        Screen.tap(Screen.page(ResFragment.class), "找厂房");
        App.await(FindHouseActivity.class);
        back();
        homeTab(3);
        App.click(R.id.lyt_setting);
        App.await(SettingActivity.class);
    }

    @Test
    public void policyTabShowsItsPartsAndSearchesByBaseConditions() throws Exception {
        App.loginAs("13800000001");
        homeTab(0);
        Screen.see("2023年惠企政策汇编", "科技创新", "智能制造专项资金", "惠企政策解读", "高新技术企业认定");
        // The topping image opens the top policy's detail, recognised by its document number.
        App.click(R.id.img_topping);
        Screen.see("字号：津科规〔2023〕101号");
        back();
        App.click(R.id.lyt_video_2);
        // The second video entry passes videoId "2" in its intent.
        assertTrue(App.await(VideoDetailActivity.class).getIntent().getStringExtra("videoId").equals("2"));
        back();
        App.click(R.id.tv_more);
        App.await(VideoListActivity.class);
        App.click(R.id.img_back);
        Screen.tap(Screen.page(PolicyFragment.class), "税收优惠");
        App.await(PolicyListActivity.class);
        Screen.see("研发费用加计扣除");
        // The tax type list has exactly one row.
        assertEquals(1, Screen.rows(R.id.lst_main));
        back();

        App.click(R.id.lyt_search);
        // Conditions are chosen by tapping their labels and picking from the first drop-down.
        Screen.tap("内资企业");
        Screen.tap("高新技术企业");
        Screen.tap("专精特新企业");
        Screen.pick(0, "生物医药");
        App.click(R.id.btn_match);
        PolicyListActivity list = App.await(PolicyListActivity.class);
        // The chosen conditions reach the list as one extra joined by commas.
        assertEquals("内资企业,高新技术企业,专精特新企业,生物医药", list.getIntent().getStringExtra("baseConditions"));
        Screen.see("400万", "符合贵司基本条件的政策有8项");
        App.waitFor("rows", () -> Screen.rows(R.id.lst_main) == 7);
    }

    @Test
    public void policyListPagesRefreshesAndSwitchesTypes() throws Exception {
        App.loginAs("13800000001");
        homeTab(0);
        Screen.tap(Screen.page(PolicyFragment.class), "资金扶持");
        App.await(PolicyListActivity.class);
        // The first type's list fills 10 rows; one load-more brings it to 12 and a further
        // load-more returns false.
        App.waitFor("page 1", () -> Screen.rows(R.id.lst_main) == 10);
        App.waitText(R.id.tv_money, "500万");
        App.waitText(R.id.tv_count, "符合贵司基本条件的政策有13项");
        assertTrue(Screen.loadMore());
        App.waitFor("page 2", () -> Screen.rows(R.id.lst_main) == 12);
        assertFalse("no page 3", Screen.loadMore());
        ListView list = (ListView) App.view(R.id.lst_main);
        // Refresh is triggered while the list scrolls 300 px, and the list must come back to its
        // first 10 rows.
        Screen.refresh(() -> list.scrollListBy(300));
        App.waitFor("page 1 again", () -> Screen.rows(R.id.lst_main) == 10);

        // switches type and scrolls before the answer comes
        ((ViewGroup) ((CommonTabLayout) App.view(R.id.tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        list.scrollListBy(300);
        App.waitFor("empty picture", () -> App.view(R.id.lyt_no_policy).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, App.view(R.id.refreshLayout).getVisibility());
        // Back on the first tab a row still opens its detail.
        Screen.tab(R.id.tab_layout, 0);
        Screen.tap("智能制造专项资金");
        App.await(PolicyDetailActivity.class);
        Screen.see("机构：天津市科学技术局");
    }

    @Test
    public void aTypeBeyondTheThreeTabsOpensItsList() throws Exception {
        // Added before login so the policy tab offers a fourth type; its list opens and shows the
        // empty view.
        server.content.addPolicyType("4", "人才政策");
        App.loginAs("13800000001");
        homeTab(0);
        Screen.tap(Screen.page(PolicyFragment.class), "人才政策");
        App.await(PolicyListActivity.class);
        App.waitFor("empty picture", () -> App.view(R.id.lyt_no_policy).getVisibility() == View.VISIBLE);
    }

    @Test
    public void policyDetailShowsTextsAndApplies() throws Exception {
        App.loginAs("13800000001");
        homeTab(0);
        Screen.see("智能制造专项资金");
        App.click(R.id.img_topping);
        App.await(PolicyDetailActivity.class);
        // Title, date, issuer, number, article text and interpretation of the topping policy.
        Screen.see("智能制造专项资金", "2023-03-01", "机构：天津市科学技术局", "字号：津科规〔2023〕101号",
                "第二条 符合条件的企业可申请支持智能化改造项目。", "本政策面向智能制造专项资金的申请企业");
        tap(R.id.btn_article);
        App.await(PolicyArticleActivity.class);
        App.waitText(R.id.tv_title, "政策原文");
        // The article is loaded with loadDataWithBaseURL; Robolectric's WebView shadow returns the
        // last data passed, which must hold the first article.
        assertTrue(shadowOf((WebView) App.view(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("第一条"));
        back();
        tap(R.id.btn_comment);
        App.waitText(R.id.tv_title, "解读详情");
        assertTrue(shadowOf((WebView) App.view(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("解读要点"));
        back();

        // The first apply shows a success dialog; a second apply for the same policy is refused by
        // the server with a toast.
        App.click(R.id.lyt_apply);
        Screen.see("申请成功");
        App.click(R.id.btn_confirm);
        assertNull(App.dialog());
        App.click(R.id.lyt_apply);
        App.waitFor("refusal", () -> "您已申请过该政策".equals(App.toast()));

        // With CALL_PHONE granted the dial entry starts ACTION_CALL, read through started()
        // instead of followed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = started(R.id.lyt_phone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:00000000000", call.getDataString());
        App.click(R.id.ryt_consult);
        // The consult entry opens a chat addressed to Constants.KEFU_ONE.
        assertEquals(Constants.KEFU_ONE, App.await(ChatActivity.class).getIntent().getStringExtra("to"));
    }

    @Test
    public void selfCheckNeedsEveryItemAndTellsRightFromWrong() throws Exception {
        App.loginAs("13800000001");
        homeTab(0);
        Screen.see("智能制造专项资金");
        App.click(R.id.img_topping);
        PolicyDetailActivity detail = App.await(PolicyDetailActivity.class);
        Screen.see("机构：天津市科学技术局");
        // the form lists what has come of the conditions' answer when it opens: reopen until they are in
        App.waitFor("the form's conditions", () -> {
            if (App.screenText().contains("企业规模")) {
                return true;
            }
            if (App.dialog() != null) {
                App.dialog().dismiss();
            }
            App.view(R.id.btn_form).performClick();
            return false;
        });
        App.click(R.id.btn_match);
        // Matching with nothing answered names the first unanswered item in the toast.
        assertEquals("\"注册地是否在本区\"项不能为空", App.toast());

        Screen.tap("是");
        Screen.tap("研发机构");
        Screen.tap("自主知识产权");
        Screen.pick(0, "中型");
        App.click(R.id.btn_match);
        // With every item answered as required the result dialog shows its success part.
        assertEquals(View.VISIBLE, Screen.front().findViewById(R.id.lyt_success).getVisibility());
        App.click(R.id.btn_known);
        // reopened, the form keeps the answers
        App.click(R.id.btn_form);
        // Reopening keeps the earlier answers, seen in the first drop-down.
        assertEquals("中型", Screen.spinners().get(0).getText().toString());
        App.click(R.id.btn_match);
        assertEquals(View.VISIBLE, Screen.front().findViewById(R.id.lyt_success).getVisibility());
        App.click(R.id.btn_known);

        App.click(R.id.btn_form);
        // One more ticked item and a different size turn the match into a failure.
        Screen.tap("年营收超千万");
        Screen.pick(0, "大型");
        App.click(R.id.btn_match);
        assertEquals(View.VISIBLE, Screen.front().findViewById(R.id.lyt_fail).getVisibility());
        App.click(R.id.btn_see_fail);
        App.await(PolicyWrongActivity.class);
        // The wrong-answers screen reports 2 failing items and lists only them, so the correctly
        // answered registration item is absent; the detail screen stays open below.
        App.waitText(R.id.tv_hint, "很抱歉，您有2项不符合，请联系客服");
        Screen.see("企业已具备", "企业规模", "大型");
        assertFalse(App.screenText().contains("注册地是否在本区"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void detailsOpenOnlyForVerifiedUser() throws Exception {
        // The unverified account: every detail entry below answers with the verification toast and
        // leaves the current screen on top.
        HomeActivity home = App.loginAs("13800000002");
        homeTab(0);
        Screen.see("智能制造专项资金");
        App.click(R.id.img_topping);
        assertEquals("请先完成实名认证", App.toast());
        homeTab(1);
        Screen.tap(Screen.page(com.sytanex.enterprise.service.fragment.ResFragment.class), "空港一号厂房");
        assertEquals("请先完成实名认证", App.toast());
        assertEquals(home, App.top());

        homeTab(0);
        Screen.tap(Screen.page(PolicyFragment.class), "资金扶持");
        PolicyListActivity list = App.await(PolicyListActivity.class);
        Screen.tap("智能制造专项资金");
        assertEquals("请先完成实名认证", App.toast());
        assertEquals(list, App.top());
        back();
        homeTab(1);
        Screen.tap(Screen.page(com.sytanex.enterprise.service.fragment.ResFragment.class), "找厂房");
        App.click(R.id.btn_match);
        Screen.tap("空港一号厂房");
        assertEquals("请先完成实名认证", App.toast());
        // Compared by simple name since HouseListActivity is not imported here.
        assertEquals("HouseListActivity", App.top().getClass().getSimpleName());
    }
}
