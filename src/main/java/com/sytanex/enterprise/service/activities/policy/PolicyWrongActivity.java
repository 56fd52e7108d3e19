/*
 * Lists the application form items that failed the policy conditions, taken from the
 * PolicyApplyMsgMgr singleton. Below the list is a hint with the count highlighted and a trailing
 * link that opens a customer-service chat. initView sets up the views, and initData fills the list
 * and builds the hint; initEvent and initLogic do nothing.
 */
package com.sytanex.enterprise.service.activities.policy;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quanoren.tools.componenent.HdsListView;
import com.quanoren.tools.utils.StatusBarUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.activities.chat.ChatActivity;
import com.sytanex.enterprise.service.adapter.ApplyFormWrongAdapter;
import com.sytanex.enterprise.service.entity.FormItemEntity;
import com.sytanex.enterprise.service.util.PolicyApplyMsgMgr;

import java.util.ArrayList;
import java.util.List;

public class PolicyWrongActivity extends BasicActivity {
    private HdsListView lstForm;
    /**
     * Filled once in initData from PolicyApplyMsgMgr; the adapter shows it directly.
     */
    private final List<FormItemEntity> formList = new ArrayList<>();
    private TextView tvHint;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_policy_wrong);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "失败条件");

        lstForm = findViewById(R.id.lst_form);
        tvHint = findViewById(R.id.tv_hint);

        // Keep the parent from intercepting touches while the list can still scroll up
        lstForm.setOnTouchListener((v, event) -> {
            // While the list is not at its top, the parent is told not to steal the gesture;
            // returning false still lets the list handle the touch itself.
            lstForm.requestDisallowInterceptTouchEvent(lstForm.canScrollVertically(-1));
            return false;
        });
    }

    @Override
    protected void initData() {
        formList.addAll(PolicyApplyMsgMgr.getInstance().getList());
        lstForm.setAdapter(new ApplyFormWrongAdapter(PolicyWrongActivity.this, formList));

        // With 3 items the hint reads "很抱歉，您有3项不符合，请联系客服"; the prefix is 6 characters, so the
        // colour span covers indices 6 to 7, the digit only.
        String countText = "" + formList.size();
        SpannableStringBuilder ss = new SpannableStringBuilder("很抱歉，您有" + countText + "项不符合，请联系客服");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8262")), 6, countText.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last two characters open the customer service chat
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PolicyWrongActivity.this, ChatActivity.class);
                // Opens the chat addressed to the KEFU_ONE recipient.
                intent.putExtra("to", Constants.KEFU_ONE);
                startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the default link styling, then overrides it: blue text, no underline and
                // no shadow.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(PolicyWrongActivity.this, R.color.blue_primary));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, ("很抱歉，您有" + countText + "项不符合，请联系客服").length() - 2, ("很抱歉，您有" + countText + "项不符合，请联系客服").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a LinkMovementMethod the ClickableSpan would never receive taps.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint.setText(ss);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initLogic() {

    }
}
