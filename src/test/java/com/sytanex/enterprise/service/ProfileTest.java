/*
 * Covers the screens that upload photos: the real-name check, company info with portrait and
 * contact changes and the change record list, and feedback. After an upload tap AccountSteps.photo
 * supplies a picture, and each upload is checked with AccountSteps.compressed against what
 * AccountSteps.served reads from the backend for the stored path. @Config installs
 * AccountSteps.FdImageDecoder as a Robolectric shadow for every test in the class.
 */
package com.sytanex.enterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quanoren.tools.utils.UserUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.person.ChangeInfoActivity;
import com.sytanex.enterprise.service.activities.person.CompanyInfoActivity;
import com.sytanex.enterprise.service.activities.person.CorrectRecordActivity;
import com.sytanex.enterprise.service.activities.person.FeedbackActivity;
import com.sytanex.enterprise.service.activities.person.RealNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.backend.BackendServer;

/** J16 real-name check, J17 company info and changes, J19 feedback: the screens that upload photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountSteps.FdImageDecoder.class)
public class ProfileTest {
    /**
     * Backend whose account store gives the uploaded paths and the feedback sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = App.backend();
    }

    /**
     * Logs in and switches to tab 3 of the main layout, the mine tab.
     */
    private void mine(String phone) throws Exception {
        App.loginAs(phone);
        Screen.tab(R.id.main_tab_layout, 3);
    }

    /**
     * Clicks and waits for exactly this toast, since some refusals come back from the server
     * later.
     */
    private void says(int button, String toast) throws Exception {
        App.click(button);
        App.waitFor("toast " + toast, () -> toast.equals(App.toast()));
    }

    @Test
    public void realNameCheckUploadsBothPhotosAndGoesIntoReview() throws Exception {
        mine("13800000002");
        App.click(R.id.tv_status);
        RealNameActivity screen = App.await(RealNameActivity.class);
        // The contact phone is prefilled with the login phone.
        App.waitText(R.id.edt_contact_phone, "13800000002");
        // Missing parts are refused in order: company name, contact person, license photo, proof
        // photo.
        says(R.id.btn_submit, "企业名称不能为空");
        App.type(R.id.edt_company_name, "天津滨海精工有限公司");
        says(R.id.btn_submit, "企业联系人不能为空");
        App.type(R.id.edt_company_person, "赵工");
        says(R.id.btn_submit, "请先上传营业执照");
        App.click(R.id.btn_upload1);
        // Each picture is supplied right after its upload tap, and its bytes are kept to compare
        // with what the backend stored.
        byte[] license = AccountSteps.photo(true);
        says(R.id.btn_submit, "请先上传在职证明");
        App.click(R.id.btn_upload2);
        byte[] proof = AccountSteps.photo(false);
        App.click(R.id.btn_submit);
        App.waitFor("submitted", screen::isFinishing);
        assertEquals("提交成功", App.toast());

        BackendServer.User user = server.account.userByPhone("13800000002");
        assertEquals("天津滨海精工有限公司", user.name);
        assertEquals("赵工", user.contactsName);
        // Each stored image must be a compressed form of the picture given, read back by the path
        // saved on the user.
        AccountSteps.compressed(license, AccountSteps.served(server, user.qualification));
        AccountSteps.compressed(proof, AccountSteps.served(server, user.incumbency));
        App.await(HomeActivity.class);
        // Home then shows the in-review status and the new name.
        App.waitText(R.id.tv_status, "认证中");
        App.waitText(R.id.tv_name, "天津滨海精工有限公司");
    }

    @Test
    public void companyInfoChangesPortraitAndContact() throws Exception {
        mine("13800000001");
        App.click(R.id.img_info);
        App.await(CompanyInfoActivity.class);
        App.waitText(R.id.tv_name2, "天津海河制造有限公司");
        App.waitText(R.id.tv_person, "王经理");
        App.waitText(R.id.tv_phone, "13800000001");
        App.waitText(R.id.tv_status, "已认证");
        App.click(R.id.btn_correct);
        App.await(ChangeInfoActivity.class);

        App.click(R.id.img_profile);
        byte[] portrait = AccountSteps.photo(true);
        BackendServer.User user = server.account.userByPhone("13800000001");
        // The portrait path leaves its seed value once the upload reaches the backend, which is
        // the signal to compare.
        App.waitFor("portrait", () -> !"upload/seed-portrait.png".equals(user.portrait));
        AccountSteps.compressed(portrait, AccountSteps.served(server, user.portrait));

        App.click(R.id.fyt_proof);
        byte[] proof = AccountSteps.photo(false);
        App.type(R.id.edt_company_contact_person, "李主任");
        App.type(R.id.edt_contact_phone, "13700000007");
        // The change is refused without a code, then with a code that differs from the real one.
        says(R.id.btn_submit, "验证码不能为空");
        // Requests a code of type "4" for the new phone.
        String code = AccountSteps.code(server, "13700000007", "4", null);
        App.type(R.id.edt_verify_code, code.equals("0000") ? "1111" : "0000");
        says(R.id.btn_submit, "验证码错误");
        App.type(R.id.edt_verify_code, code);
        App.click(R.id.btn_submit);
        // Success is recognised by a dialog that holds an img_close view.
        App.waitFor("success dialog", () -> App.dialog() != null && App.dialog().findViewById(R.id.img_close) != null);
        App.click(R.id.img_close);
        // the app's AuditListApiResponseDto has no incumbency, so the record is read as the backend sends it
        URLConnection records = new URL(server.address() + "enterpriseservice/app/system/appUser/findAuditList?page=1").openConnection();
        // Sends the logged-in user's token in an Authorization header of the form "token " plus
        // the token.
        records.setRequestProperty("Authorization", "token " + UserUtil.getInstance().readUserInfo(App.top()).getToken());
        JSONObject change = JSON.parseObject(new String(records.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONArray("content").getJSONObject(0);
        AccountSteps.compressed(proof, AccountSteps.served(server, change.getString("incumbency")));

        App.click(R.id.btn_change_log);
        App.await(CorrectRecordActivity.class);
        RecyclerView list = (RecyclerView) App.view(R.id.lst_main);
        // Exactly one change record exists, showing the new contact person and the in-review
        // status.
        App.waitFor("records", () -> list.getAdapter().getItemCount() == 1);
        App.advance(100);
        App.waitText(R.id.tv_person, "企业联系人：李主任");
        App.waitText(R.id.tv_status, "审核中");
    }

    @Test
    public void changeRecordsComeTenAPage() throws Exception {
        mine("13800000001");
        App.click(R.id.img_info);
        App.click(R.id.btn_correct);
        App.await(ChangeInfoActivity.class);
        // Twelve changes need two pages of 10; phones run 13700000010 to 13700000019, then
        // 13700000010 and 13700000011 again, each with its own fresh code.
        for (int i = 0; i < 12; i++) {
            App.type(R.id.edt_contact_phone, "1370000001" + (i % 10));
            // The code is requested for whatever phone the field now holds.
            App.type(R.id.edt_verify_code, AccountSteps.code(server, App.text(R.id.edt_contact_phone), "4", null));
            App.click(R.id.btn_submit);
            App.waitFor("success dialog", () -> App.dialog() != null && App.dialog().findViewById(R.id.img_close) != null);
            App.click(R.id.img_close);
            App.advance(30000);
        }
        App.click(R.id.btn_change_log);
        App.await(CorrectRecordActivity.class);
        RecyclerView list = (RecyclerView) App.view(R.id.lst_main);
        App.waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        RefreshLayout refresh = (RefreshLayout) App.view(R.id.refreshLayout);
        App.advance(100);
        // pulled to refresh, and scrolled before the answer comes
        assertTrue(refresh.autoRefresh());
        for (int i = 0; i < 200 && !refresh.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Scrolling 5000 px while the refresh is pending must not disturb the reload: the list
        // returns to 10 rows.
        list.scrollBy(0, 5000);
        App.waitFor("refreshed", () -> list.getAdapter().getItemCount() == 10);
        App.advance(1500);
        // Loading more appends the last 2 records to make 12 and shows the no-more-data toast; a
        // further load-more is refused.
        assertTrue(refresh.autoLoadMore());
        App.advance(1500);
        App.waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("没有更多数据了", App.toast());
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void feedbackNeedsATitleAndUploadsTheScreenshot() throws Exception {
        mine("13800000001");
        App.click(R.id.lyt_feedback);
        FeedbackActivity screen = App.await(FeedbackActivity.class);
        // An empty title is refused before anything is sent.
        says(R.id.btn_submit, "请输入反馈问题");
        App.type(R.id.edt_title, "政策列表打不开");
        App.type(R.id.edt_detail, "点进去一直转圈");
        App.click(R.id.img_screenshot);
        byte[] shot = AccountSteps.photo(false);
        App.click(R.id.btn_submit);
        App.waitFor("submitted", screen::isFinishing);
        assertEquals("提交成功", App.toast());
        // The first feedback the backend received holds the title, detail and an image path, whose
        // served bytes are compared with the screenshot.
        JSONObject sent = server.account.feedback.get(0);
        assertEquals("政策列表打不开", sent.getString("title"));
        assertEquals("点进去一直转圈", sent.getString("detail"));
        assertNotNull(sent.getString("image"));
        AccountSteps.compressed(shot, AccountSteps.served(server, sent.getString("image")));
        assertTrue(App.top() instanceof HomeActivity);
    }
}
