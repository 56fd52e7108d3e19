/*
 * Shows one policy fetched by the id in the Intent, with its metadata, HTML detail and
 * interpretation, plus a self-check form that tells the user whether they meet its conditions.
 * initLogic starts two requests: requestDetail fills the views and keeps both HTML strings, and
 * requestSearchCondition builds formList from the condition data. The form sheet lets the user
 * answer each item. checkCondition compares the answers with the expected ones, collects
 * mismatches in wrongList and opens a result dialog. Text handed to PolicyArticleActivity and
 * PolicyWrongActivity goes through the shared PolicyApplyMsgMgr, which is filled just before each
 * launch. The bottom bar works as in PolicyArticleActivity: back, apply, phone with permission,
 * and chat.
 */
package com.sytanex.enterprise.service.activities.policy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoren.tools.componenent.HdsBottomSheetDialog;
import com.quanoren.tools.componenent.HdsListView;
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
import com.sytanex.enterprise.service.adapter.ApplyFormAdapter;
import com.sytanex.enterprise.service.api.PolicyInterface;
import com.sytanex.enterprise.service.dto.PolicyBaseConditionApiResponseDto;
import com.sytanex.enterprise.service.dto.PolicyDetailApiResponseDto;
import com.sytanex.enterprise.service.entity.EquItemEntity;
import com.sytanex.enterprise.service.entity.FormItemEntity;
import com.sytanex.enterprise.service.util.DialogUtil;
import com.sytanex.enterprise.service.util.PolicyApplyMsgMgr;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

public class PolicyDetailActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_CALL = 16;
    /**
     * Condition items in server order; checkCondition matches adapter answers to these by index,
     * so the adapter must return one answer per item in the same order.
     */
    private final List<FormItemEntity> formList = new ArrayList<>();
    /**
     * Rebuilt on every check; holds only the mismatched items, each with its options marked as the
     * user chose them.
     */
    private final List<FormItemEntity> wrongList = new ArrayList<>();
    private PolicyInterface policyInterface;
    private ApplyFormAdapter formAdapter;
    private AlertDialog applySuccessDialog;
    private TextView tvTitle2;
    private HdsBottomSheetDialog applyDialog;
    private Button btnForm, btnArticle, btnComment;
    /**
     * detail and interpretationDetail hold the raw HTML that goToArticleActivity hands to the
     * article screen; requestDetail resets both to empty before fetching.
     */
    private String id, detail, interpretationDetail;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);

        setContentView(R.layout.activity_policy_detail);

        View lytActionBar = findViewById(R.id.lyt_action_bar);
        setCommonActionBar(lytActionBar, "政策详情");

        btnForm = findViewById(R.id.btn_form);
        btnArticle = findViewById(R.id.btn_article);
        btnComment = findViewById(R.id.btn_comment);
        tvTitle2 = findViewById(R.id.tv_title2);

        LinearLayout lytBottom = findViewById(R.id.lyt_policy_bottom);
        setBottomFunction(lytBottom);

        // The listeners read the field when clicked, after the assignment is done.
        applySuccessDialog = DialogUtil.createApplyWorkHouseDialog(this, root -> {
            root.findViewById(R.id.img_close).setOnClickListener(v -> applySuccessDialog.dismiss());

            root.findViewById(R.id.btn_confirm).setOnClickListener(v -> applySuccessDialog.dismiss());
        });
    }

    private void setBottomFunction(LinearLayout lytPolicyBottom) {

        LinearLayout llyBack = lytPolicyBottom.findViewById(R.id.lyt_back);
        LinearLayout llyApply = lytPolicyBottom.findViewById(R.id.lyt_apply);
        LinearLayout llyPhone = lytPolicyBottom.findViewById(R.id.lyt_phone);
        RelativeLayout rlyConsult = lytPolicyBottom.findViewById(R.id.ryt_consult);

        llyBack.setOnClickListener(v -> finish());
        llyApply.setOnClickListener(v -> requestApply());
        llyPhone.setOnClickListener(v -> {
            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

            if (EasyPermissions.hasPermissions(this, permissions)) {
                call();
            } else {
                // The result returns through the permission callbacks with RC_CALL.
                EasyPermissions.requestPermissions(this, "需要您授予播放权限才能使用该功能", RC_CALL, permissions);
            }
        });

        rlyConsult.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("to", Constants.KEFU_ONE);
            startActivity(intent);
        });
    }

    private void call() {

        // ACTION_CALL dials directly and needs CALL_PHONE, so it is only called after the check or
        // grant.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:00000000000");
        intent.setData(data);

        startActivity(intent);
    }

    @Override
    protected void initData() {
        policyInterface = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this).create(PolicyInterface.class);
        // initLogic only starts the requests when this id is non-empty.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvent() {
        btnArticle.setOnClickListener(v -> goToArticleActivity(PolicyArticleActivity.TYPE_ARTICLE));

        btnComment.setOnClickListener(v -> goToArticleActivity(PolicyArticleActivity.TYPE_COMMENT));

        btnForm.setOnClickListener(v -> openApplyForm());
    }

    private void openApplyForm() {
        // A new sheet and adapter are made on each open, so the adapter always wraps the current
        // formList, including items loaded after an earlier open.
        applyDialog = new HdsBottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply_form, null);

        Button btnMatch = view.findViewById(R.id.btn_match);
        HdsListView lstForm = view.findViewById(R.id.lst_form);
        // Keep the bottom sheet from taking the touch while the list can still scroll up
        lstForm.setOnTouchListener((view1, motionEvent) -> {
            // canScrollVertically(-1) is true while the list is not at its top, and returning
            // false still lets the list handle the event itself.
            lstForm.requestDisallowInterceptTouchEvent(lstForm.canScrollVertically(-1));
            return false;
        });
        btnMatch.setOnClickListener(v -> checkCondition());

        formAdapter = new ApplyFormAdapter(this, formList);
        lstForm.setAdapter(formAdapter);
        applyDialog.setContentView(view);
        applyDialog.show();
    }

    private void checkCondition() {
        // formAdapter is null until the sheet has been opened once.
        if (null == formAdapter)
            return;
        showLoading();
        List<String> resultList = formAdapter.getAllData();
        wrongList.clear();
        // The first empty answer stops the whole check with a toast, leaving the sheet open and no
        // result dialog shown.
        for (int i = 0; i < resultList.size(); ++i) {
            if (StringUtil.isNullOrEmpty(resultList.get(i))) {
                Toast.makeText(this, "\"" + formList.get(i).title + "\"项不能为空", Toast.LENGTH_SHORT).show();
                hideLoading();
                return;
            }

            // Mismatches are found by exact string equality against the stored answer, so order
            // matters for multi-choice values: "A,B" against "B,A" counts as wrong.
            if (!resultList.get(i).equals(formList.get(i).getAnswer())) {
                FormItemEntity wrongItem = new FormItemEntity();
                wrongItem.type = formList.get(i).type;
                wrongItem.title = formList.get(i).title;

                List<EquItemEntity> optionItemList = new ArrayList<>();
                // Type 2 items keep the raw typed entry as their only option. Other types reuse
                // the item's option list and tick the chosen labels.
                if (wrongItem.type == 2) {
                    optionItemList.add(new EquItemEntity(resultList.get(i)));
                } else {
                    // addAll copies references, so the ticks set below also mark the same
                    // EquItemEntity objects held in formList.
                    optionItemList.addAll(formList.get(i).options);

                    // Example: options A, B, C with the answer "A,C" split into ["A","C"], so A
                    // and C are ticked and B stays as it was.
                    String[] chosenOptions = resultList.get(i).split(",");
                    for (EquItemEntity equItemEntity : optionItemList) {
                        for (String option : chosenOptions) {
                            if (option.equals(equItemEntity.getLabel()))
                                equItemEntity.setCheck(true);
                        }
                    }
                }

                wrongItem.options = optionItemList;
                wrongList.add(wrongItem);
            }
        }

        // Only reached when every answer is non-empty; the sheet closes before the result appears.
        applyDialog.dismiss();

        hideLoading();

        // The dialog shows success when no item mismatched, and failure otherwise.
        openEstimateDialog(wrongList.size() > 0 ? false : true);
    }


    private void goToArticleActivity(int type) {
        Intent intent = new Intent(this, PolicyArticleActivity.class);
        intent.putExtra(PolicyArticleActivity.TYPE_KEY, type);
        intent.putExtra("id", id);
        // The shared detail is cleared and set right before launch; PolicyArticleActivity reads it
        // in its initData. If requestDetail has not filled the field yet, the string passed is
        // empty.
        PolicyApplyMsgMgr.getInstance().clearDetail();
        if(type == PolicyArticleActivity.TYPE_ARTICLE) PolicyApplyMsgMgr.getInstance().setDetailString(detail);
        else PolicyApplyMsgMgr.getInstance().setDetailString(interpretationDetail);
        startActivity(intent);
    }

    @Override
    protected void initLogic() {
        // Both requests run in parallel, and neither waits for the other.
        if (!StringUtil.isNullOrEmpty(id)) {
            requestDetail();
            requestSearchCondition();
        } else {
            Toast.makeText(this, "政策 id 缺失", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exactly one of the success or fail layouts is made visible; the close icon dismisses in both
     * cases.
     */
    private void openEstimateDialog(boolean ifSuccess) {
        View dialogRoot = LayoutInflater.from(this).inflate(R.layout.dialog_estimate_result, null);
        AlertDialog dlgEstimate = new AlertDialog.Builder(this, R.style.Dialog_FS).create();

        if (ifSuccess) {
            dialogRoot.findViewById(R.id.lyt_success).setVisibility(View.VISIBLE);
            dialogRoot.findViewById(R.id.btn_known).setOnClickListener(v -> dlgEstimate.dismiss());
        } else {
            dialogRoot.findViewById(R.id.lyt_fail).setVisibility(View.VISIBLE);
            // The fail dialog is not dismissed here, so it is still showing when the user comes
            // back from PolicyWrongActivity.
            dialogRoot.findViewById(R.id.btn_see_fail).setOnClickListener(v -> {
                // The wrong-items screen reads this list from the shared manager, so it is
                // replaced just before launch.
                PolicyApplyMsgMgr.getInstance().clearList();
                PolicyApplyMsgMgr.getInstance().addList(wrongList);
                startActivity(new Intent(this, PolicyWrongActivity.class));
            });
        }

        dialogRoot.findViewById(R.id.img_close).setOnClickListener(v -> dlgEstimate.dismiss());
        dlgEstimate.setView(dialogRoot);

        dlgEstimate.show();
    }

    private void requestDetail() {
        detail = "";
        interpretationDetail = "";
        Call<PolicyDetailApiResponseDto> call = policyInterface.findPolicyById(id);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<PolicyDetailApiResponseDto>() {
            @Override
            public void onSuccess(PolicyDetailApiResponseDto response) {
                if (null != response && null != response.getData()) {
                    PolicyDetailApiResponseDto.Policy policy = response.getData().getPolicy();
                    if (null != policy) {
                        // Views are looked up inside the callback, which runs after initView has
                        // set the layout.
                        TextView tvTitle = findViewById(R.id.tv_policy_title);
                        tvTitle.setText(policy.getTitle());

                        TextView tvTime = findViewById(R.id.tv_time);
                        tvTime.setText(policy.getReportTime().substring(0,10));

                        TextView tvOrganization = findViewById(R.id.tv_organization);
                        tvOrganization.setText("机构：" + policy.getAgency());

                        TextView tvWord = findViewById(R.id.tv_word);
                        tvWord.setText("字号：" + policy.getCodes());

                        // The original-text button is only made visible here, when the policy has
                        // non-empty detail, so a tap never sends an empty string from this branch.
                        if(!StringUtil.isNullOrEmpty(policy.getDetail())) {
                            TextView tvDetail = findViewById(R.id.tv_detail);
                            tvDetail.setText(Html.fromHtml(policy.getDetail()));
                            btnArticle.setVisibility(View.VISIBLE);
                            detail = policy.getDetail();
                        }
                    }

                    PolicyDetailApiResponseDto.PolicyInterpretation policyInterpretation = response.getData().getPolicyInterpretation();
                    // The interpretation, its heading and its button are only made visible when an
                    // interpretation with non-empty detail comes back.
                    if (null != policyInterpretation && !StringUtil.isNullOrEmpty(policyInterpretation.getDetail())) {
                        TextView tvDetail = findViewById(R.id.tv_policyInterpretation);
                        tvDetail.setText(Html.fromHtml(policyInterpretation.getDetail()));
                        btnComment.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.VISIBLE);
                        interpretationDetail = policyInterpretation.getDetail();
                    }
                }
            }

            @Override
            public void onFailed(FailDto error) {
                Toast.makeText(PolicyDetailActivity.this, error.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestApply() {
        // Both callbacks hide the loading view.
        showLoading();

        Call<BaseResponseDto> call = policyInterface.insertPolicyNeed(id);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<BaseResponseDto>() {
            @Override
            public void onSuccess(BaseResponseDto response) {
                applySuccessDialog.show();
                hideLoading();
            }

            @Override
            public void onFailed(FailDto error) {
                Toast.makeText(PolicyDetailActivity.this, error.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        call();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the settings hint and stores the never-ask flag.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().setNeverShowPermissionAgain(this);
        }
    }

    private void requestSearchCondition() {
        // Cleared before the request, and again on failure, so the form shows no items until a
        // successful response fills it.
        formList.clear();
        Call<PolicyBaseConditionApiResponseDto> call = policyInterface.findConditionDetail(id);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<PolicyBaseConditionApiResponseDto>() {
            @Override
            public void onSuccess(PolicyBaseConditionApiResponseDto response) {
                if (null != response && null != response.getData()) {
                    for (PolicyBaseConditionApiResponseDto.Data data : response.getData()) {
                        FormItemEntity item = new FormItemEntity();
                        // The attribute string becomes the item type that checkCondition branches
                        // on, with 2 treated as a free-text entry.
                        item.type = Integer.parseInt(data.getAttribute());
                        item.title = data.getName();
                        item.setAnswer(data.getAnswer());
                        if (!StringUtil.isNullOrEmpty(data.getDetail())) {
                            // Example: detail "X,Y,Z" becomes three unticked options labelled X, Y
                            // and Z. Items with empty detail keep whatever options FormItemEntity
                            // sets by default.
                            String[] optionNames = data.getDetail().split(",");
                            List<EquItemEntity> optionItemList = new ArrayList<>();
                            for (String optionName : optionNames) {
                                optionItemList.add(new EquItemEntity(optionName));
                            }
                            item.options = optionItemList;
                        }
                        formList.add(item);
                    }
                }
            }

            @Override
            public void onFailed(FailDto error) {
                formList.clear();
                Toast.makeText(PolicyDetailActivity.this, error.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
