/*
 * Runs the real-name verification screen. It collects a company name, a contact person, a phone
 * number and two photos, which are a qualification image in slot 0 and an employment-proof image
 * in slot 1. The upload buttons set currentPicPos and open a picker dialog. The camera or album
 * choice either launches directly or requests permission first, recording currentFunction so the
 * grant callback can resume it. onActivityResult stores the image URI into the slot's field. On
 * submit the inputs are validated, then slot 0 and slot 1 are uploaded in turn, the verification
 * request is sent with both returned URIs, and the stored user info is refreshed before the screen
 * closes.
 */
package com.sytanex.enterprise.service.activities.person;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanoren.tools.dto.FailDto;
import com.quanoren.tools.dto.UserInfoDto;
import com.quanoren.tools.net.BaseNetCallback;
import com.quanoren.tools.utils.BitmapUtil;
import com.quanoren.tools.utils.CameraUtils;
import com.quanoren.tools.utils.HdsRetrofitUtil;
import com.quanoren.tools.utils.StatusBarUtil;
import com.quanoren.tools.utils.StringUtil;
import com.quanoren.tools.utils.UserUtil;
import com.sytanex.enterprise.service.Constants;
import com.sytanex.enterprise.service.R;
import com.sytanex.enterprise.service.activities.base.BasicActivity;
import com.sytanex.enterprise.service.api.BaseInterface;
import com.sytanex.enterprise.service.api.UploadInterface;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.RealNameApiRequestDto;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.dto.UploadFileDto;
import com.sytanex.enterprise.service.dto.UserInfoApiResponseDto;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 实名认证
 */
public class RealNameActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {
    private EditText edtCompanyName;
    private EditText edtCompanyPerson;
    /**
     * edtPhone is prefilled in initData from the locally stored user info when a detail is
     * present.
     */
    private EditText edtPhone;

    private Button btnUpload1;
    private Button btnUpload2;
    private Button btnSubmit;

    private ImageView imgPic1;  //展示图片-资质
    private ImageView imgPic2;  //展示图片-证明

    /**
     * Kept as a field so onPermissionsGranted can dismiss the picker that was open when permission
     * was requested.
     */
    private BottomSheetDialog dialog;

    //图片地址
    private Uri photoUriZz;
    /**
     * photoUriZz holds the slot 0 image and photoUriZm the slot 1 image; doSubmit refuses to
     * proceed while either is null.
     */
    private Uri photoUriZm;

    //当前上传图片的部位
    private int currentPicPos = -1;

    //当前功能
    private int currentFunction = -1;

    //图片地址
    private String picUrlZz = "";
    /**
     * Download URIs returned by the upload endpoint, filled by requestUploadPic and sent by
     * requestRealName.
     */
    private String picUrlZm = "";

    /**
     * Read in initData; requestUserInfo replaces its detail and saves it back.
     */
    private UserInfoDto userInfoDto;

    /**
     * All three service interfaces are created in initData from the same authenticated Retrofit
     * instance.
     */
    private UserInterface userInterface;
    private UploadInterface uploadInterface;
    private BaseInterface baseInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_real_name);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "实名认证");
        btnUpload1 = findViewById(R.id.btn_upload1);
        btnUpload2 = findViewById(R.id.btn_upload2);
        btnSubmit = findViewById(R.id.btn_submit);

        imgPic1 = findViewById(R.id.img_pic1);
        imgPic2 = findViewById(R.id.img_pic2);

        edtCompanyName = findViewById(R.id.edt_company_name);
        edtCompanyPerson = findViewById(R.id.edt_company_person);
        edtPhone = findViewById(R.id.edt_contact_phone);
    }

    @Override
    protected void initData() {
        Retrofit authRetro = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this);
        uploadInterface = authRetro.create(UploadInterface.class);
        userInterface = authRetro.create(UserInterface.class);
        baseInterface = authRetro.create(BaseInterface.class);

        userInfoDto = UserUtil.getInstance().readUserInfo(this);
        // Without stored user info or its detail, the phone field is simply left empty.
        if (userInfoDto != null && userInfoDto.getDetail() != null) {
            edtPhone.setText(userInfoDto.getDetail().getPhone());
        }
    }

    @Override
    protected void initEvent() {
        // The slot is recorded before the dialog opens so the later result lands in the right
        // image field.
        btnUpload1.setOnClickListener(v -> {
            //上传相关资质
            currentPicPos = 0;
            showPicDialog();
        });
        btnUpload2.setOnClickListener(v->{
            //上传在职证明
            currentPicPos = 1;
            showPicDialog();
        });
        btnSubmit.setOnClickListener(v->{
            doSubmit();
        });
    }

    /**
     * 显示选择图片框
     */
    public void showPicDialog() {
        // A new dialog is built on every call and replaces the previous reference.
        dialog = new BottomSheetDialog(RealNameActivity.this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(RealNameActivity.this).inflate(R.layout.dialog_access_picture, null);
        final Button btnTakePhoto = view.findViewById(R.id.btn_take_photo);
        final Button btnPickPhoto = view.findViewById(R.id.btn_pick_photo);

        // 相机
        btnTakePhoto.setOnClickListener(v -> {
            //=== 获取拍照权限 ====
            if (CameraUtils.checkTakePhotoPermission(RealNameActivity.this)) {
                openCamera();
                dialog.dismiss();
            } else {
                //已勾选不再提醒则提示去设置中开启权限，否则申请权限
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(RealNameActivity.this)) {
                    Toast.makeText(RealNameActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestTakePhotoPermissions(RealNameActivity.this);
                    // Records the pending action so onPermissionsGranted opens the camera after
                    // the grant.
                    currentFunction = 0;
                }
            }
        });

        // 相册
        btnPickPhoto.setOnClickListener(v -> {
            //======= 获取读写权限 ======
            if (CameraUtils.checkSelectPhotoPermission(RealNameActivity.this)) {
                openAlbum();
                dialog.dismiss();
            } else {
                //已勾选不再提醒则提示去设置中开启权限，否则申请权限
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(RealNameActivity.this)) {
                    Toast.makeText(RealNameActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestSelectPhotoPermissions(RealNameActivity.this);
                    // Records the pending action so onPermissionsGranted opens the album after the
                    // grant.
                    currentFunction = 1;
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // CameraUtils.openCamera returns the target URI, named from the current time in
        // milliseconds with a per-slot tag. The RC_TAKE_PHOTO branch of onActivityResult reads it
        // back from this field rather than from the result intent. If currentPicPos is still -1,
        // nothing is opened.
        if (currentPicPos == 0) {
            photoUriZz = null;
            photoUriZz = CameraUtils.openCamera(this, "" + System.currentTimeMillis(), "zizhi");
        } else if (currentPicPos == 1){
            photoUriZm = null;
            photoUriZm = CameraUtils.openCamera(this, "" + System.currentTimeMillis(), "zhengming");
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The slot is cleared before picking, so a cancelled pick leaves it null and doSubmit asks
        // for the image again.
        if (currentPicPos == 0) {
            photoUriZz = null;
        } else if (currentPicPos == 1){
            photoUriZm = null;
        }
        CameraUtils.openAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here and leave the slot as openCamera or openAlbum
        // set it.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera case relies on the URI stored by openCamera, then registers that file
            // with the system gallery.
            case CameraUtils.RC_TAKE_PHOTO://拍照
                if (currentPicPos == 0) {
                    imgPic1.setImageURI(photoUriZz);
                    //将照片放入系统相册
                    CameraUtils.updateSystem(this, photoUriZz);
                } else if (currentPicPos == 1) {
                    imgPic2.setImageURI(photoUriZm);
                    //将照片放入系统相册
                    CameraUtils.updateSystem(this, photoUriZm);
                }
                break;
            case CameraUtils.RC_SELECT_PHOTO://相册选择：返回的照片uri
                // An album result without an intent is ignored, so the slot stays null from
                // openAlbum.
                if (data == null) {
                    break;
                }
                if (currentPicPos == 0) {
                    photoUriZz = data.getData();
                    imgPic1.setImageURI(photoUriZz);
                } else if (currentPicPos == 1) {
                    photoUriZm = data.getData();
                    imgPic2.setImageURI(photoUriZm);
                }
                break;
        }
    }

    //提交实名认证
    public void doSubmit() {
        //input
        String companyName = edtCompanyName.getText().toString().trim();
        String companyPerson = edtCompanyPerson.getText().toString().trim();

        // Checks run in order: name, contact person, slot 0 image, slot 1 image. The first failure
        // shows a toast and stops. The phone number is not checked.
        if (StringUtil.isNullOrEmpty(companyName)) {
            Toast.makeText(this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isNullOrEmpty(companyPerson)) {
            Toast.makeText(this, "企业联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoUriZz == null) {
            Toast.makeText(this, "请先上传营业执照", Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoUriZm == null) {
            Toast.makeText(this, "请先上传在职证明", Toast.LENGTH_SHORT).show();
            return;
        }

        // Starts the upload chain at slot 0; each successful upload triggers the next step.
        requestUploadPic(0);
    }

    //依次上传图片
    public void requestUploadPic(int pos) {

        // Called once per slot, so the loading indicator is shown again for the second upload.
        showLoading();
        File file = null;
        File originalFile = null;
        // pos 0 reads photoUriZz and pos 1 reads photoUriZm, and each file is compressed before
        // upload. If uriToFile returns null or pos is any other value, file stays null.
        if (pos == 0) {
            originalFile = CameraUtils.uriToFile(RealNameActivity.this, photoUriZz);
            if (originalFile != null) {
                file = new File(BitmapUtil.compressImage(originalFile));
            }
        } else if (pos == 1) {
            originalFile = CameraUtils.uriToFile(RealNameActivity.this, photoUriZm);
            if (originalFile != null) {
                file = new File(BitmapUtil.compressImage(originalFile));
            }
        }

        // An unreadable image ends the chain here with a toast and the loading indicator hidden.
        if (file == null) {
            Toast.makeText(this, "图片文件读取发生问题，请尝试重新上传", Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }

        // The image is sent as multipart field "file" with type image/jpg, under the compressed
        // file's name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        Call<UploadFileDto> call = uploadInterface.uploadFile(body);

        call.enqueue(new Callback<UploadFileDto>() {
            @Override
            public void onResponse(Call<UploadFileDto> call, Response<UploadFileDto> response) {
                // On HTTP 200 with a body, pos 0 stores its URI and recurses with pos 1, and pos 1
                // stores its URI and sends the verification. For example, submit leads to
                // upload(0), then 200, then upload(1), then 200, then requestRealName.
                if (response.code() == 200) {
                    if (pos == 0) {
                        //营业执照
                        UploadFileDto dto = response.body();
                        // A 200 response with an empty body clears that slot's URI and ends the
                        // chain.
                        if (dto == null) {
                            picUrlZz = "";
                            Toast.makeText(RealNameActivity.this, "资质上传失败", Toast.LENGTH_SHORT).show();
                            hideLoading();
                            return;
                        }
                        picUrlZz = dto.getFileDownloadUri();
                        requestUploadPic(1);
                    } else {
                        UploadFileDto dto = response.body();
                        if (dto == null) {
                            picUrlZm = "";
                            Toast.makeText(RealNameActivity.this, "资质上传失败", Toast.LENGTH_SHORT).show();
                            hideLoading();
                            return;
                        }
                        picUrlZm = dto.getFileDownloadUri();
                        //上传
                        requestRealName();
                    }


                } else if (response.code() == 401) {
                    // A 401 is handed to the token-invalid listener registered with
                    // HdsRetrofitUtil.
                    HdsRetrofitUtil.getInstance().getOnTokenInvalidListener().onInvalid(RealNameActivity.this);
                } else {
                    // Any other status code ends the chain with a generic failure toast.
                    Toast.makeText(RealNameActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<UploadFileDto> call, Throwable t) {
                // Network or conversion errors end the chain the same way as a bad status.
                Toast.makeText(RealNameActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }


    /**
     * The request is built from the current field text, re-read here, plus both uploaded URIs,
     * with type "1" and an empty auth code. The loading indicator from the uploads stays up while
     * it runs.
     */
    private void requestRealName() {
        RealNameApiRequestDto requestDto = new RealNameApiRequestDto();
        requestDto.setUserName(edtCompanyName.getText().toString().trim());
        requestDto.setUserPhone(edtPhone.getText().toString().trim());
        requestDto.setContactsName(edtCompanyPerson.getText().toString().trim());
        requestDto.setQualification(picUrlZz);
        requestDto.setIncumbency(picUrlZm);
        requestDto.setType("1");
        requestDto.setAuthCode("");
        Call<ResultResponseDto> call = userInterface.certificationAudit(requestDto);
        HdsRetrofitUtil.getInstance().doRequest(RealNameActivity.this, call, new BaseNetCallback<ResultResponseDto>() {
            @Override
            public void onSuccess(ResultResponseDto dto) {
                Toast.makeText(RealNameActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // On success the stored user info is refreshed next, and the loading indicator
                // stays up until that call finishes.
                requestUserInfo();
            }

            @Override
            public void onFailed(FailDto dto) {
                // The failure toast shows the text carried in the FailDto data.
                hideLoading();
                Toast.makeText(RealNameActivity.this, dto.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //请求用户信息
    private void requestUserInfo() {
        // This is the last step of the chain. On success it hides the loading indicator, replaces
        // the stored detail with the server's copy, saves it and closes the screen.
        Call<UserInfoApiResponseDto> call = baseInterface.requestUserInfo();
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<UserInfoApiResponseDto>() {
            @Override
            public void onSuccess(UserInfoApiResponseDto dto) {
                //保存最新的用户信息
                hideLoading();
                userInfoDto.setDetail(dto.getData());
                UserUtil.getInstance().saveUserInfo(RealNameActivity.this, userInfoDto);
                finish();
            }

            @Override
            public void onFailed(FailDto dto) {
                Toast.makeText(RealNameActivity.this, dto.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }


    //============ return权限申请结果 ===========
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The requestCode is not checked; the action is chosen from currentFunction, which was set
        // when the request was issued. If it is still -1, nothing happens.
        if (currentFunction == 0) {
            //拍照
            openCamera();
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (currentFunction == 1) {
            //相册
            openAlbum();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            //勾选了不再提醒，记录到本地存储，下次不再申请权限
            UserUtil.getInstance().setNeverShowPermissionAgain(RealNameActivity.this);
        }
    }

    /**
     * Left empty; all setup happens in initView, initData and initEvent.
     */
    @Override
    protected void initLogic() {

    }
}
