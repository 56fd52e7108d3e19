/*
 * Collects a feedback title, detail text and an optional screenshot, then posts them to the
 * server. With no screenshot the feedback is posted at once with an empty image URL. With one, the
 * image is compressed and uploaded first, and the returned download URI is sent with the feedback.
 * The screenshot comes from the camera or the album through a bottom-sheet dialog, with runtime
 * permissions handled by the EasyPermissions callbacks. photoUriJt is the state shared along this
 * path: openCamera or the album result sets it, imgScreenshot shows it, and the upload reads it.
 */
package com.sytanex.enterprise.service.activities.person;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quanoren.tools.dto.FailDto;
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
import com.sytanex.enterprise.service.api.UploadInterface;
import com.sytanex.enterprise.service.api.UserInterface;
import com.sytanex.enterprise.service.dto.InsertFeedbackRequestDto;
import com.sytanex.enterprise.service.dto.ResultResponseDto;
import com.sytanex.enterprise.service.dto.UploadFileDto;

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

public class FeedbackActivity extends BasicActivity implements EasyPermissions.PermissionCallbacks {
    private TextView edtTitle;
    private TextView edtDetail;
    private Button btnSubmit;
    private ImageView imgScreenshot;

    /**
     * URI of the chosen screenshot; null means none was chosen, which makes checkForm skip the
     * upload.
     */
    private Uri photoUriJt;
    private UserInterface userInterface;
    private UploadInterface uploadInterface;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.blue_primary);
        setContentView(R.layout.activity_feedback);
        setCommonActionBar(findViewById(R.id.lyt_action_bar), "意见反馈");

        edtTitle = findViewById(R.id.edt_title);
        edtDetail = findViewById(R.id.edt_detail);
        btnSubmit = findViewById(R.id.btn_submit);
        imgScreenshot = findViewById(R.id.img_screenshot);
    }

    @Override
    protected void initData() {
        // One authenticated Retrofit instance backs both the feedback service and the upload
        // service.
        Retrofit retrofit = HdsRetrofitUtil.getInstance()
                .getAuthRetro(Constants.BASE_URL, FeedbackActivity.this);

        userInterface = retrofit.create(UserInterface.class);
        uploadInterface = retrofit.create(UploadInterface.class);

    }

    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(v -> checkForm());

        imgScreenshot.setOnClickListener(v -> showPicDialog());
    }

    @Override
    protected void initLogic() {

    }

    private void checkForm() {
        String title = edtTitle.getText().toString().trim();
        // Only the title is required; the detail may be empty and is sent as-is after trimming.
        if (StringUtil.isNullOrEmpty(title)) {
            Toast.makeText(FeedbackActivity.this, "请输入反馈问题", Toast.LENGTH_SHORT).show();
        } else {
            if (photoUriJt == null) {
                submitFeedBack("");
            } else {
                requestUploadPic();
            }
        }
    }

    private void submitFeedBack(String imgUrl) {
        InsertFeedbackRequestDto apiRequestDto = new InsertFeedbackRequestDto();
        apiRequestDto.setTitle(edtTitle.getText().toString().trim());
        apiRequestDto.setDetail(edtDetail.getText().toString().trim());
        // An empty string here marks a feedback sent without a screenshot.
        apiRequestDto.setImage(imgUrl);

        Call call = userInterface.insertFeedback(apiRequestDto);
        HdsRetrofitUtil.getInstance().doRequest(FeedbackActivity.this, call, new BaseNetCallback<ResultResponseDto>() {
            @Override
            public void onSuccess(ResultResponseDto data) {
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(FailDto failObj) {
                Toast.makeText(FeedbackActivity.this, failObj.getMsg(), Toast.LENGTH_SHORT).show();
                // Hides the loading that requestUploadPic shows before an upload followed by a
                // submit; on success the activity finishes instead.
                hideLoading();
            }
        });
    }

    public void showPicDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_access_picture, null);
        Button btnTakePhoto = view.findViewById(R.id.btn_take_photo);
        Button btnPickPhoto = view.findViewById(R.id.btn_pick_photo);
        // The dialog closes only when the permission is already held. Otherwise, once
        // onPermissionsDenied has set the never-show flag, the user is pointed to settings instead
        // of being asked again; without the flag a permission request is made, and
        // onPermissionsGranted then opens the camera.
        btnTakePhoto.setOnClickListener(v -> {
            if (CameraUtils.checkTakePhotoPermission(FeedbackActivity.this)) {
                openCamera();
                dialog.dismiss();
            } else {
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(FeedbackActivity.this)) {
                    Toast.makeText(FeedbackActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestTakePhotoPermissions(FeedbackActivity.this);
                }
            }
        });
        // Same permission flow as the camera button, using the album permission request and
        // openAlbum.
        btnPickPhoto.setOnClickListener(v -> {
            if (CameraUtils.checkSelectPhotoPermission(FeedbackActivity.this)) {
                openAlbum();
                dialog.dismiss();
            } else {
                if (UserUtil.getInstance().ifNeverShowPermissionAgain(FeedbackActivity.this)) {
                    Toast.makeText(FeedbackActivity.this, "您已禁用部分权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
                } else {
                    CameraUtils.requestSelectPhotoPermissions(FeedbackActivity.this);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void openCamera() {
        photoUriJt = null;
        // The target URI is stored before the photo is taken because onActivityResult reads this
        // field, not the result intent, for camera photos; each call passes the current time in
        // milliseconds to CameraUtils.openCamera.
        photoUriJt = CameraUtils.openCamera(FeedbackActivity.this, System.currentTimeMillis() + "", "zizhi");
    }

    private void openAlbum() {
        CameraUtils.openAlbum(FeedbackActivity.this);
    }

    public void requestUploadPic() {
        // Loading is shown before the upload and hidden on the read, upload and submit failure
        // branches; a successful submit finishes the activity.
        showLoading();

        File file = CameraUtils.uriToFile(this, photoUriJt);

        File compressedFile = null;
        if (file != null) {
            // compressImage returns a path that is wrapped in a new File, so compressedFile stays
            // null only when uriToFile returned null.
            compressedFile = new File(BitmapUtil.compressImage(file));
        }

        if (compressedFile == null) {
            Toast.makeText(FeedbackActivity.this, "图片文件读取发生问题，请尝试重新上传", Toast.LENGTH_SHORT).show();
            hideLoading();
        } else {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/jpg"), compressedFile);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", compressedFile.getName(), requestFile);

            Call call = uploadInterface.uploadFile(body);
            call.enqueue(new Callback<UploadFileDto>() {
                @Override
                public void onResponse(Call<UploadFileDto> call, Response<UploadFileDto> response) {
                    // Only HTTP 200 with a body goes on to submitFeedBack with the uploaded file's
                    // download URI; a 200 with no body, and any other code except 401, shows the
                    // upload-failed toast.
                    if (response.code() == 200) {
                        UploadFileDto resBody = response.body();
                        if (resBody != null) {
                            submitFeedBack(resBody.getFileDownloadUri());
                        } else {
                            Toast.makeText(FeedbackActivity.this, "截图上传失败", Toast.LENGTH_SHORT).show();
                            hideLoading();
                        }
                    } else if (response.code() == 401) {
                        // A 401 is passed to the token-invalid listener registered on
                        // HdsRetrofitUtil, with no toast here.
                        HdsRetrofitUtil.getInstance()
                                .getOnTokenInvalidListener()
                                .onInvalid(FeedbackActivity.this);
                    } else {
                        Toast.makeText(FeedbackActivity.this, "截图上传失败", Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                }

                @Override
                public void onFailure(Call<UploadFileDto> call, Throwable t) {
                    Toast.makeText(FeedbackActivity.this, "截图上传失败", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or album screen returns here and leaves imgScreenshot
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 3000: photo taken with the camera, 3001: photo picked from the album
        if (requestCode == CameraUtils.RC_TAKE_PHOTO) {
            // The URI was stored by openCamera before launch, so the result intent is not read;
            // updateSystem is called with that same URI after it is shown.
            imgScreenshot.setImageURI(photoUriJt);
            CameraUtils.updateSystem(FeedbackActivity.this, photoUriJt);
        } else if (requestCode == CameraUtils.RC_SELECT_PHOTO) {
            if (data != null) {
                // An album pick replaces photoUriJt with the URI from the result intent; a null
                // intent keeps the old one.
                photoUriJt = data.getData();
                imgScreenshot.setImageURI(photoUriJt);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 2000: camera permission, 2001: album permission
        if (requestCode == CameraUtils.RC_TAKE_PHOTO_PERMISSION) {
            // Runs after a permission request made from the dialog is granted and opens the camera
            // or album directly; on this path the dialog itself stays open.
            openCamera();
        } else if (requestCode == CameraUtils.RC_SELECT_PHOTO_PERMISSION) {
            openAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial sets the never-show flag, which makes later dialog taps show the
        // settings toast instead of asking again; an ordinary denial does nothing, so the next tap
        // asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(FeedbackActivity.this, "您已禁用该功能权限，请前往设置中开启", Toast.LENGTH_SHORT).show();
            UserUtil.getInstance().setNeverShowPermissionAgain(FeedbackActivity.this);
        }
    }
}
