/*
 * Shows the signed-in company's profile from the user info returned by UserUtil: the name in two
 * places, the contact person, the phone, a verification badge and the portrait. The views are
 * filled once in initData. The correct button opens ChangeInfoActivity.
 */
package com.sytanex.enterprise.service.activities.person;

import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class CompanyInfoActivity extends BasicActivity {
    private TextView tvName;
    private TextView tvName2;
    private TextView tvPerson;
    private TextView tvPhone;
    private TextView tvStatus;
    private CircleImageView imgProfile;
    private Button btnCorrect;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_company_info);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "企业信息");

        tvName = findViewById(R.id.tv_name);
        tvName2 = findViewById(R.id.tv_name2);
        tvPerson = findViewById(R.id.tv_person);
        tvPhone = findViewById(R.id.tv_phone);
        tvStatus = findViewById(R.id.tv_status);

        imgProfile = findViewById(R.id.img_profile);

        btnCorrect = findViewById(R.id.btn_correct);
    }

    @Override
    protected void initData() {
        // When the user or its detail is null, every view keeps its layout default and no badge or
        // portrait is set.
        UserInfoDto user = UserUtil.getInstance().readUserInfo(CompanyInfoActivity.this);

        if (user != null && user.getDetail() != null) {
            tvName.setText(user.getDetail().getName());
            tvName2.setText(user.getDetail().getName());
            tvPerson.setText(user.getDetail().getContactsName());
            tvPhone.setText(user.getDetail().getPhone());

            // The auth status is compared as a string: "0" gives the verified text and style, "2"
            // gives the in-progress text with the not-verified background, and any other value,
            // null included, falls to not verified.
            if ("0".equals(user.getDetail().getAuthStatus())) {
                tvStatus.setText(getString(R.string.cn_is_verified));
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_is_verified);
            } else if ("2".equals(user.getDetail().getAuthStatus())) {
                tvStatus.setText(getString(R.string.cn_in_verifying));
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            } else {
                tvStatus.setText(getString(R.string.cn_not_verified));
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            }

            if (!StringUtil.isNullOrEmpty(user.getDetail().getPortrait())) {
                // The portrait is a path appended to Constants.BASE_URL, so a portrait of
                // "a/b.jpg" loads BASE_URL + "a/b.jpg"; an empty or null portrait skips loading
                // and leaves the default image.
                Glide.with(imgProfile)
                        .load(Constants.BASE_URL + user.getDetail().getPortrait())
                        .into(imgProfile);
            }
        }
    }

    @Override
    protected void initEvent() {
        btnCorrect.setOnClickListener(v -> {
            goToActivity(CompanyInfoActivity.this, ChangeInfoActivity.class);
        });
    }

    @Override
    protected void initLogic() {

    }
}
