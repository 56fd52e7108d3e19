/*
 * Profile tab fragment. It binds the header and menu views and wires each menu entry to open a
 * screen through HomeActivity.goToActivity. Logout clears the stored user info before opening the
 * login screen and finishing the host. On each resume it rereads the stored user info, restyles
 * the name, verification badge, hint and company-info icon to match the auth status, and loads the
 * portrait if one is set. The host must be a HomeActivity, because onCreate casts to it.
 */
package com.sytanex.enterprise.service.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.HomeActivity;
import com.sytanex.enterprise.service.activities.LoginActivity;
import com.sytanex.enterprise.service.activities.SettingActivity;
import com.sytanex.enterprise.service.activities.chat.ChatListActivity;
import com.sytanex.enterprise.service.activities.person.ChangePsdActivity;
import com.sytanex.enterprise.service.activities.person.CompanyInfoActivity;
import com.sytanex.enterprise.service.activities.person.FeedbackActivity;
import com.sytanex.enterprise.service.activities.person.MyDemandActivity;
import com.sytanex.enterprise.service.activities.person.RealNameActivity;

public class MineFragment extends Fragment {

    /**
     * Host cast in onCreate and used for navigation and for finishing on logout; a host of any
     * other type makes the cast throw ClassCastException.
     */
    private HomeActivity homeActivity;
    private TextView tvName;
    private TextView tvStatus,tvStatusHint;
    private ImageView imgPortrait, imgInfo;
    private Button btnLogout;
    private LinearLayout lytChangePsd, lytSetting, lytFeedback, lytDemand,  lytMsg;

    public MineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initEvent, which sets listeners on the fields that initView
        // fills.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(root);
        initData();
        initEvent();
        return root;
    }

    private void initView(View root) {
        tvName = root.findViewById(  R.id.tv_name);
        tvStatus = root.findViewById(R.id.tv_status);
        tvStatusHint = root.findViewById(R.id.tv_status_hint);
        imgPortrait = root.findViewById(R.id.img_profile);
        imgInfo = root.findViewById(R.id.img_info);
        btnLogout = root.findViewById(R.id.btn_logout);
        lytChangePsd = root.findViewById(R.id.lyt_change_psd);
        lytSetting = root.findViewById(R.id.lyt_setting);
        lytFeedback = root.findViewById(R.id.lyt_feedback);
        lytDemand = root.findViewById(R.id.lyt_demand);
        lytMsg = root.findViewById(R.id.lyt_msg);
    }

    private void initData() {
    }

    private void initEvent() {
        btnLogout.setOnClickListener(v -> clearUserDataThenLogout());

        lytChangePsd.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, ChangePsdActivity.class));

        // The badge opens real-name verification, but onResume disables it once the user is
        // verified or under review, so it reacts to clicks only while unverified.
        tvStatus.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, RealNameActivity.class));

        imgInfo.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, CompanyInfoActivity.class));

        lytSetting.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, SettingActivity.class));

        lytFeedback.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, FeedbackActivity.class));

        lytDemand.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, MyDemandActivity.class));

        lytMsg.setOnClickListener(v -> homeActivity.goToActivity(homeActivity, ChatListActivity.class));
    }

    /**
     * The stored info is cleared before leaving, and then the home screen is finished so that back
     * does not return to it.
     */
    private void clearUserDataThenLogout() {
        UserUtil.getInstance().clearUserInfo(homeActivity);
        homeActivity.goToActivity(homeActivity, LoginActivity.class);
        homeActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //根据身份状态设置样式
        UserInfoDto dto = UserUtil.getInstance().readUserInfo(getContext());
        // With no stored user or detail, the views keep their layout defaults or whatever state
        // was last applied.
        if (dto == null || dto.getDetail() == null) {
            return;
        }
        tvName.setText(dto.getDetail().getName());
        //"0":"已认证", "2":"审核中", 其他:"未认证"
        if ("0".equals(dto.getDetail().getAuthStatus())) {
            tvStatus.setText(getString(R.string.cn_is_verified));
            tvStatus.setEnabled(false);
            tvStatus.setBackgroundResource(R.drawable.dbg_tv_is_verified);
            tvStatusHint.setVisibility(View.GONE);
            imgInfo.setVisibility(View.VISIBLE);
        } else if("2".equals(dto.getDetail().getAuthStatus())){
            tvStatus.setText(getString(R.string.cn_in_verifying));
            tvStatus.setEnabled(false);
            tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            tvStatusHint.setVisibility(View.GONE);
            imgInfo.setVisibility(View.GONE);
        }  else {
            tvStatus.setText(getString(R.string.cn_not_verified));
            tvStatus.setEnabled(true);
            tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            tvStatusHint.setVisibility(View.VISIBLE);
            imgInfo.setVisibility(View.GONE);
        }

        // The portrait path is joined to BASE_URL; when the path is null or empty, the previous
        // image stays.
        if (!StringUtil.isNullOrEmpty(dto.getDetail().getPortrait())) {
            Glide.with(imgPortrait).load(Constants.BASE_URL + dto.getDetail().getPortrait()).into(imgPortrait);
        }
    }
}
