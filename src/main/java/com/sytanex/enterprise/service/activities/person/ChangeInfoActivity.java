/*
 * Lets a signed-in user edit the company contact person and phone, replace the profile picture and
 * submit a proof image with a verification code. initData fills the views from the user info
 * cached by UserUtil and keeps any stored proof path in picUrlZz. Picking an image goes through
 * showPicDialog, a permission check, then the camera or album, and onActivityResult routes the
 * result by currentPicPos. A profile image is uploaded at once, while a proof image is only
 * previewed until submit. Submit runs an optional proof upload, then certificationAudit, then a
 * user-info refresh that is saved before successDialog is shown.
 */
package com.sytanex.enterprise.service.activities.person;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.sytanex.enterprise.service.dto.AuthCodeApiRequestDto;
import com.sytanex.enterprise.service.dto.AuthCodeApiResponseDto;
import com.sytanex.enterprise.service.dto.RealNameApiRequestDto;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.dto.UploadFileDto;
import com.sytanex.enterprise.service.dto.UserInfoApiResponseDto;
import com.sytanex.enterprise.service.util.DialogUtil;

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
 * Receives EasyPermissions results through onPermissionsGranted and onPermissionsDenied, which
 * reopen the camera or album once access is granted.
 */
public class ChangeInfoActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {

    private TextView tvName;
    private TextView tvStatus;
    private EditText edtCompanyContactPerson;
    private EditText edtContactPhone;
    private EditText edtVerifyCode;
    private FrameLayout fytProof;
    private ImageView imgProfile;
    private ImageView imgProof;
    private Button btnSendCode;
    private Button btnSubmit;
    private Button btnChangeLog;

    private AlertDialog successDialog;

    private UserInterface userInterface;
    private UploadInterface uploadInterface;
    private BaseInterface baseInterface;

    /**
     * Cached user info read in initData and written back through UserUtil after a profile upload
     * and after the post-submit refresh, so other readers of UserUtil see those changes.
     */
    private UserInfoDto userInfoDto;

    /**
     * 0：头像 1：资质
     */
    private int currentPicPos = -1;

    /**
     * Local image for the profile view. It is filled by openCamera or from the album result, then
     * read by requestUploadProfile.
     */
    private Uri photoUriTx;
    /**
     * Local image for the proof view. It is filled by openCamera or from the album result, then
     * read by requestUploadPic when submit finds no server path.
     */
    private Uri photoUriZz;

    /**
     * Server path of the proof image. When it is non-empty, submit sends it without uploading. It
     * is cleared whenever a new local proof image is chosen, so the next submit uploads that
     * image.
     */
    private String picUrlZz;

    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_change_info);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "更改信息");

        tvName = findViewById(R.id.tv_name);
        tvStatus = findViewById(R.id.tv_auth_status);
        edtCompanyContactPerson = findViewById(R.id.edt_company_contact_person);
        edtContactPhone = findViewById(R.id.edt_contact_phone);
        edtVerifyCode = findViewById(R.id.edt_verify_code);
        fytProof = findViewById(R.id.fyt_proof);
        imgProfile = findViewById(R.id.img_profile);
        imgProof = findViewById(R.id.img_proof);
        btnSendCode = findViewById(R.id.btn_send_code);
        btnSubmit = findViewById(R.id.btn_submit);
        btnChangeLog = findViewById(R.id.btn_change_log);
    }

    @Override
    protected void initData() {
        // One authenticated Retrofit instance backs all three API interfaces.
        Retrofit retrofit = HdsRetrofitUtil.getInstance().getAuthRetro(Constants.BASE_URL, this);
        userInterface = retrofit.create(UserInterface.class);
        uploadInterface = retrofit.create(UploadInterface.class);
        baseInterface = retrofit.create(BaseInterface.class);

        userInfoDto = UserUtil.getInstance().readUserInfo(this);
        // Without cached user info or its detail, the fields stay blank and no stored proof path
        // is seeded.
        if (userInfoDto != null && userInfoDto.getDetail() != null) {
            tvName.setText(userInfoDto.getName());
            // Only "0" shows the verified state and disables the label, and "2" shows the
            // in-progress state. Any other value, such as "1" or null, falls to the not-verified
            // branch.
            if ("0".equals(userInfoDto.getDetail().getAuthStatus())) {
                tvStatus.setText(getString(R.string.cn_is_verified));
                tvStatus.setEnabled(false);
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_is_verified);
            } else if ("2".equals(userInfoDto.getDetail().getAuthStatus())) {
                tvStatus.setText(getString(R.string.cn_in_verifying));
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            } else {
                tvStatus.setText(getString(R.string.cn_not_verified));
                tvStatus.setBackgroundResource(R.drawable.dbg_tv_not_verified);
            }

            edtCompanyContactPerson.setText(userInfoDto.getDetail().getContactsName());
            edtContactPhone.setText(userInfoDto.getDetail().getPhone());

            if (!StringUtil.isNullOrEmpty(userInfoDto.getDetail().getPortrait())) {
                // Stored image paths are relative, so BASE_URL is prefixed before Glide loads
                // them.
                Glide.with(imgProfile)
                        .load(Constants.BASE_URL + userInfoDto.getDetail().getPortrait()).into(imgProfile);
            }

            if (!StringUtil.isNullOrEmpty(userInfoDto.getDetail().getQualification())) {
                // Seeding the stored path lets the user submit without choosing a new proof image.
                picUrlZz = userInfoDto.getDetail().getQualification();
                Glide.with(imgProof)
                        .load(Constants.BASE_URL + userInfoDto.getDetail().getQualification()).into(imgProof);
            }
        }

        // The close handler reads the successDialog field when clicked, by which time the
        // assignment on this line has finished.
        successDialog = DialogUtil.createCorrectInfoDialog(this, dialogView -> {
            ImageView imgClose = dialogView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(v -> {
                if (successDialog != null) {
                    successDialog.dismiss();
                }
            });
        });
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initEvent() {
        // Empty input and input that StringUtil.isMobile rejects each show a toast, and only a
        // valid number starts the countdown and request.
        btnSendCode.setOnClickListener(v -> {
            String phone = edtContactPhone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtil.isMobile(phone)) {
                    sendVerifyCode();
                } else {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Checks run in order and the first empty field stops the submit. For the proof, a stored
        // server path goes straight to requestChangeInfo, a local image is uploaded first, and
        // having neither shows a toast.
        btnSubmit.setOnClickListener(v -> {
            if (StringUtil.isNullOrEmpty(edtCompanyContactPerson.getText().toString().trim())) {
                Toast.makeText(this, "企业联系人不能为空", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNullOrEmpty(edtContactPhone.getText().toString().trim())) {
                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNullOrEmpty(edtVerifyCode.getText().toString().trim())) {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!StringUtil.isNullOrEmpty(picUrlZz)) {
                requestChangeInfo();
            } else {
                if (photoUriZz != null) {
                    requestUploadPic();
                } else {
                    Toast.makeText(this, "请先上传证明", Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgProfile.setOnClickListener(v -> changeProfile());

        fytProof.setOnClickListener(v -> changeProof());

        btnChangeLog.setOnClickListener(v -> goToActivity(this, CorrectRecordActivity.class));
    }

    private void changeProof() {
        // Set before the dialog opens so openCamera, openAlbum and onActivityResult know which
        // image is being replaced.
        currentPicPos = 1;
        showPicDialog();
    }

    private void changeProfile() {
        currentPicPos = 0;
        showPicDialog();
    }

    private void sendVerifyCode() {
        // The button stays disabled until the 30-second countdown ends, whether or not the request
        // succeeds. Each one-second tick shows whole seconds, so 29980 ms left displays "(29s)".
        btnSendCode.setEnabled(false);
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String disTime = "(" + millisUntilFinished / 1000 + "s)";
                btnSendCode.setText(disTime);
            }

            @Override
            public void onFinish() {
                btnSendCode.setText(getString(R.string.cn_get_verify_code));
                btnSendCode.setEnabled(true);
            }
        }.start();
        // The countdown starts before the request is sent, so a failed send still locks the button
        // for the full 30 seconds.
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        AuthCodeApiRequestDto authCodeApiRequestDto = new AuthCodeApiRequestDto();
        // The phone is read from the field again here rather than passed in from the click
        // handler.
        authCodeApiRequestDto.setPhone(edtContactPhone.getText().toString().trim());
        authCodeApiRequestDto.setModeChangeInfo();
        Call<AuthCodeApiResponseDto> call = userInterface.requestAuthCode(authCodeApiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<AuthCodeApiResponseDto>() {
            @Override
            public void onSuccess(AuthCodeApiResponseDto result) {
                Toast.makeText(ChangeInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(FailDto fail) {
                Toast.makeText(ChangeInfoActivity.this, fail.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showPicDialog() {
        // Each button opens the source and closes the sheet only when permission is already held.
        // Otherwise it shows a toast if the never-show flag is set, or requests permissions and
        // leaves the sheet open while onPermissionsGranted continues the flow.
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_access_picture, null);
        Button btnTakePhoto = view.findViewById(R.id.btn_take_photo);
        Button btnPickPhoto = view.findViewById(R.id.btn_pick_photo);
        btnTakePhoto.setOnClickListener(v -> {
            if (CameraUtils.checkTakePhotoPermission(ChangeInfoActivity.this)) {
                openCamera();
                dialog.dismiss();
            } else {
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(this)) {
                    Toast.makeText(ChangeInfoActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestTakePhotoPermissions(ChangeInfoActivity.this);
                }
            }
        });
        btnPickPhoto.setOnClickListener(v -> {
            if (CameraUtils.checkSelectPhotoPermission(ChangeInfoActivity.this)) {
                openAlbum();
                dialog.dismiss();
            } else {
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(this)) {
                    Toast.makeText(ChangeInfoActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestSelectPhotoPermissions(ChangeInfoActivity.this);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void openCamera() {
        // The file name is built from the current time in milliseconds. The returned Uri is kept
        // for onActivityResult, and with currentPicPos still at -1 nothing is opened.
        if (currentPicPos == 0) {
            photoUriTx = null;
            photoUriTx = CameraUtils.openCamera(this, System.currentTimeMillis() + "", "touxiang");
        } else if (currentPicPos == 1) {
            photoUriZz = null;
            photoUriZz = CameraUtils.openCamera(this, System.currentTimeMillis() + "", "zizhi");
        }
    }

    private void openAlbum() {
        // The old Uri is dropped because the picked image arrives later through data.getData().
        if (currentPicPos == 0) {
            photoUriTx = null;
        } else if (currentPicPos == 1) {
            photoUriZz = null;
        }
        CameraUtils.openAlbum(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // photo taken with the camera
            case CameraUtils.RC_TAKE_PHOTO:
                // A profile photo is uploaded immediately. A proof photo is only previewed, and
                // picUrlZz is cleared so that submit uploads it.
                if (currentPicPos == 0) {
                    requestUploadProfile();
                    CameraUtils.updateSystem(this, photoUriTx);
                } else if (currentPicPos == 1) {
                    picUrlZz = null;
                    imgProof.setImageURI(photoUriZz);
                    CameraUtils.updateSystem(this, photoUriZz);
                }
                break;
            // photo picked from the album
            case CameraUtils.RC_SELECT_PHOTO:
                // An album result with no Intent is ignored.
                if (data != null) {
                    if (currentPicPos == 0) {
                        photoUriTx = data.getData();
                        requestUploadProfile();
                    } else if (currentPicPos == 1) {
                        photoUriZz = data.getData();
                        picUrlZz = null;
                        imgProof.setImageURI(photoUriZz);
                    }
                }
                break;
        }
    }

    public void requestUploadPic() {
        // The loading indicator stays up through the whole submit chain and is hidden on a failure
        // or when requestUserInfo finishes.
        showLoading();
        File file = CameraUtils.uriToFile(this, photoUriZz);
        // The image is compressed to a new file before upload. If no file can be resolved from the
        // Uri, the upload stops with a toast.
        File compressedFile = file == null ? null : new File(BitmapUtil.compressImage(file));
        if (compressedFile == null) {
            Toast.makeText(this, "图片文件读取发生问题，请尝试重新上传", Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), compressedFile);
        // Sent as a multipart part named "file" with the compressed file's name and type
        // image/jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", compressedFile.getName(), requestBody);
        Call<UploadFileDto> call = uploadInterface.uploadFile(part);
        call.enqueue(new Callback<UploadFileDto>() {
            @Override
            public void onResponse(Call<UploadFileDto> call, Response<UploadFileDto> response) {
                // A 200 response with a body stores the returned path and continues to
                // requestChangeInfo. A 200 response without a body sets picUrlZz to "", so the
                // next submit uploads again. A 401 response goes to the token-invalid listener,
                // and other codes show a toast.
                if (response.code() == 200) {
                    UploadFileDto data = response.body();
                    if (data != null) {
                        picUrlZz = data.getFileDownloadUri();
                        requestChangeInfo();
                    } else {
                        picUrlZz = "";
                        Toast.makeText(ChangeInfoActivity.this, "资质上传失败", Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                } else if (response.code() == 401) {
                    HdsRetrofitUtil.getInstance().getOnTokenInvalidListener().onInvalid(ChangeInfoActivity.this);
                } else {
                    Toast.makeText(ChangeInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<UploadFileDto> call, Throwable t) {
                Toast.makeText(ChangeInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    public void requestUploadProfile() {
        // Follows the same read, compress and upload steps as requestUploadPic, but goes to the
        // profile endpoint and ends without a submit.
        showLoading();
        File file = CameraUtils.uriToFile(this, photoUriTx);
        File compressedFile = file == null ? null : new File(BitmapUtil.compressImage(file));
        if (compressedFile == null) {
            Toast.makeText(this, "图片文件读取发生问题，请尝试重新上传", Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), compressedFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", compressedFile.getName(), requestBody);
        Call<UploadFileDto> call = uploadInterface.uploadProfile(part);
        call.enqueue(new Callback<UploadFileDto>() {
            @Override
            public void onResponse(Call<UploadFileDto> call, Response<UploadFileDto> response) {
                if (response.code() == 200) {
                    UploadFileDto data = response.body();
                    if (data != null) {
                        // The new portrait is shown from the server path rather than the local
                        // file.
                        runOnUiThread(() -> {
                            Glide.with(imgProfile)
                                    .load(Constants.BASE_URL + data.getFileDownloadUri()).into(imgProfile);
                        });
                        // The portrait path is saved into the cache so the stored user info
                        // matches what was uploaded.
                        userInfoDto.getDetail().setPortrait(data.getFileDownloadUri());
                        UserUtil.getInstance().saveUserInfo(ChangeInfoActivity.this, userInfoDto);
                        hideLoading();
                    } else {
                        Toast.makeText(ChangeInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                } else if (response.code() == 401) {
                    HdsRetrofitUtil.getInstance().getOnTokenInvalidListener().onInvalid(ChangeInfoActivity.this);
                } else {
                    Toast.makeText(ChangeInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<UploadFileDto> call, Throwable t) {
                Toast.makeText(ChangeInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    private void requestChangeInfo() {
        RealNameApiRequestDto apiRequestDto = new RealNameApiRequestDto();
        apiRequestDto.setUserName(userInfoDto.getName());
        apiRequestDto.setUserPhone(edtContactPhone.getText().toString().trim());
        apiRequestDto.setContactsName(edtCompanyContactPerson.getText().toString().trim());
        // Qualification is sent blank and the proof path travels in the incumbency field, with
        // type "2" and the typed verification code.
        apiRequestDto.setQualification("");
        apiRequestDto.setIncumbency(picUrlZz);
        apiRequestDto.setType("2");
        apiRequestDto.setAuthCode(edtVerifyCode.getText().toString().trim());

        Call<ResultResponseDto> call = userInterface.certificationAudit(apiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<ResultResponseDto>() {
            @Override
            public void onSuccess(ResultResponseDto result) {
                // The loading indicator stays up here because requestUserInfo hides it.
                requestUserInfo();
            }

            @Override
            public void onFailed(FailDto fail) {
                hideLoading();
                // The failure toast shows fail.getData(), while requestVerifyCode uses getMsg().
                Toast.makeText(ChangeInfoActivity.this, fail.getData(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestUserInfo() {
        Call<UserInfoApiResponseDto> call = baseInterface.requestUserInfo();
        HdsRetrofitUtil.getInstance().doRequest(this, call, new BaseNetCallback<UserInfoApiResponseDto>() {
            @Override
            public void onSuccess(UserInfoApiResponseDto result) {
                hideLoading();
                // The server's detail replaces the cached one and is saved before the dialog
                // appears.
                userInfoDto.setDetail(result.getData());
                UserUtil.getInstance().saveUserInfo(ChangeInfoActivity.this, userInfoDto);
                successDialog.show();
            }

            @Override
            public void onFailed(FailDto fail) {
                Toast.makeText(ChangeInfoActivity.this, fail.getData(), Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further tick or finish calls from touching this activity's views
        // after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // currentPicPos still holds the value set by the click that started the request, so the
        // matching image is targeted.
        if (requestCode == CameraUtils.RC_TAKE_PHOTO_PERMISSION) {
            openCamera();
        } else if (requestCode == CameraUtils.RC_SELECT_PHOTO_PERMISSION) {
            openAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial, the never-show flag is set so showPicDialog shows a toast
        // instead of asking again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(ChangeInfoActivity.this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().setNeverShowPermissionAgain(this);
        }
    }
}
