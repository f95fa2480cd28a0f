/*
 * Collects avatar, nickname, gender and birthday for a newly registered user, prefilled from the
 * register bean that UserManager saved, and submits them before entering home. Clicks change the
 * fields avatarUrl, nickname, gender and birthday, and refreshViews redraws the screen from them.
 * On Next, validateInput gates submission: a local avatar path goes through getOssToken, then
 * uploadToOss, then submitUserInfo, while an http avatar goes straight to submitUserInfo. A
 * successful update writes the values into UserManager, opens home and finishes. Leaving with back
 * logs the connection out.
 */
package com.miterix.milo.milo.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.util.BirthdayFormatter;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloOssToken;
import com.miterix.milo.milo.mine.data.MiloOssTokenAo;
import com.miterix.milo.milo.mine.data.UserEditAo;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.start.ConnectionManager;
import com.miterix.milo.milo.widget.photo.ActivityResultHandler;
import com.miterix.milo.milo.widget.other.HomeDialog;
import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadRequest;
import com.dordeno.mobile.component.oss.listener.OssEventListener;
import com.dordeno.mobile.component.oss.listener.OssUploadListener;
import com.dordeno.vivashow.library.commonutils.KeyboardUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FillUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private View rootLayout;
    ImageView backButton;
    ImageView ivAvatar;
    EditText nicknameEdit;
    TextView maleText;
    TextView femaleText;
    TextView birthdayText;
    TextView nextButton;
    ActivityResultHandler avatarPicker;

    private UserInfoBean userInfoBean;
    private RegisterBean registerBean;
    /**
     * Gender code as set by the chips: 1 for male, 0 for female; updateNextButton treats -1 as
     * unset.
     */
    private int gender = 1;
    /**
     * Holds either a remote http URL from the profile or a local file path from the picker, and
     * that prefix decides whether Next uploads first.
     */
    private String avatarUrl;
    private String nickname;
    /**
     * Kept in display form; submitUserInfo converts it to the server form only at send time.
     */
    private String birthday = "";

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_fill_user_info;
    }

    @Override
    protected void afterInject() {
        // The upload manager is initialised here, before any upload can start; its event callback
        // ignores every event.
        OssUploadManager.init(getApplication(), new OssEventListener() {
            @Override
            public void onEvent(String s, HashMap<String, String> hashMap) {
            }
        });

        registerBean = UserManager.loadRegisterBean(this);
        // The return matters: without it the code below would bind views and read fields of a null
        // bean on an activity that is already finishing.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        avatarUrl = userInfoBean.headImg;
        nickname = userInfoBean.nickname;
        // Only the prefilled value is cut; a 20-character server nickname keeps its first 16
        // characters.
        if (nickname != null && nickname.length() > 16) {
            nickname = nickname.substring(0, 16);
        }
        // The stored birthday is converted to display form so it can be shown and handed to the
        // date picker as is.
        birthday = BirthdayFormatter.formatForDisplay(userInfoBean.birthday);
        gender = userInfoBean.sex;

        rootLayout = findViewById(AppResources.ViewIds.ll_root);
        backButton = (ImageView) findViewById(AppResources.ViewIds.iv_back);
        ivAvatar = (ImageView) findViewById(AppResources.ViewIds.iv_avatar);
        femaleText = (TextView) findViewById(AppResources.ViewIds.tv_female);
        maleText = (TextView) findViewById(AppResources.ViewIds.tv_male);
        nicknameEdit = (EditText) findViewById(AppResources.ViewIds.et_nickname);
        birthdayText = (TextView) findViewById(AppResources.ViewIds.tv_birthday);
        nextButton = (TextView) findViewById(AppResources.ViewIds.tv_next);

        // Tapping the background is handled in onClick to hide the soft keyboard.
        rootLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        maleText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        initAvatarPicker();


        // Bold type marks a filled nickname; an empty field stays normal so its hint looks
        // lighter.
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            nicknameEdit.setText(nickname);
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The nickname field tracks the edit text on every change, so submission always
                // uses what is on screen.
                nickname = nicknameEdit.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });
        // Passing true loads the prefilled avatar image once at startup.
        refreshViews(true);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored, which also keeps Next from starting two uploads.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.equals(backButton)) {
            // Leaving this screen without finishing the profile ends the session; onBackPressed
            // does the same.
            ConnectionManager.getInstance().logout();
            finish();
        } else if (v.equals(ivAvatar)) {
            showAvatarChooser();
        } else if (v.equals(femaleText)) {
            // Passing false redraws the chips without reloading the avatar image.
            gender = 0;
            refreshViews(false);
        } else if (v.equals(maleText)) {
            gender = 1;
            refreshViews(false);
        } else if (v.equals(birthdayText)) {
            // The picker opens preset to the current birthday, and the chosen date is stored in
            // the same display form.
            DatePickerPopView datePickerPopView = new DatePickerPopView(this);
            datePickerPopView.setDate(birthday);
            datePickerPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            datePickerPopView.setListener(new DatePickerPopView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String date) {
                    birthday = date;
                    refreshViews(false);
                }
            });
        } else if (v.equals(nextButton)) {
            if (validateInput()) {
                // The loading dialog is hidden again through LoadingDialog.create(mContext).hide()
                // on each failure path below and in onFinish of the update call.
                LoadingDialog.create(mContext).show();

                // An avatar that is already remote needs no upload
                if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
                    submitUserInfo(avatarUrl);
                } else {
                    // The user id and the millisecond time are joined with no separator, e.g. id
                    // 42 at 1234 ms gives headimg_421234.jpg.
                    String fileName = "headimg_" + userInfoBean.userId + System.currentTimeMillis() + ".jpg";
                    uploadAvatarImage(fileName);
                }
            }
        } else if (v.equals(rootLayout)) {
            KeyboardUtils.hideSoftInput(rootLayout);
        }
    }

    /**
     * Requests upload credentials for fileName with countryCode "ar" and copies every token field
     * into OssParams before uploading. A null token or a server error shows "OSS error" and hides
     * the dialog; an exception or no network only hides the dialog here.
     */
    private void uploadAvatarImage(String fileName) {
        final MiloOssTokenAo request = new MiloOssTokenAo();
        request.countryCode = "ar";
        request.fileName = fileName;
        MineApi.getOssToken(request, new RetrofitCallback<MiloOssToken>() {
            @Override
            public void onSuccess(MiloOssToken token) {
                if (token != null) {
                    UploadRequest.OssParams criteria = new UploadRequest.OssParams(
                            token.ossType,
                            token.expirySeconds,
                            token.accessKey,
                            token.accessSecret,
                            token.securityToken,
                            token.uploadHost,
                            token.filePath,
                            token.region,
                            token.bucket,
                            token.accessUrl);
                    uploadToOss(criteria, fileName);
                } else {
                    Toast.makeText(FillUserInfoActivity.this, "OSS error", Toast.LENGTH_SHORT).show();
                    LoadingDialog.create(mContext).hide();
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                Toast.makeText(FillUserInfoActivity.this, "OSS error", Toast.LENGTH_SHORT).show();
                LoadingDialog.create(mContext).hide();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                LoadingDialog.create(mContext).hide();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                LoadingDialog.create(mContext).hide();
            }
        });
    }

    /**
     * Uploads the local file in avatarUrl under the key fileName. On success the returned ossPath
     * becomes the avatar sent to submitUserInfo.
     */
    private void uploadToOss(UploadRequest.OssParams ossParams, String fileName) {
        OssUploadListener handler = new OssUploadListener() {
            @Override
            public void onUploadProgress(String s, int i) {

            }

            @Override
            public void onUploadSuccess(String s, String ossPath) {
                submitUserInfo(ossPath);
            }

            @Override
            public void onUploadFailed(String s, int i, String s1) {
                // The failure handling is moved onto the main thread before it shows the toast and
                // hides the dialog, both of which are UI work.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        handleError(aBoolean);
                    }

                    public void handleError(Boolean aBoolean) throws Exception {
                        Toast.makeText(FillUserInfoActivity.this, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                        LoadingDialog.create(mContext).hide();
                    }
                });
            }
        };
        // The same fileName serves as the upload key and as the id passed to
        // OssUploadManager.upload.
        UploadRequest.Builder ossBuilder = new UploadRequest.Builder()
                .localFilePath(avatarUrl)
                .uploadKey(fileName)
                .ossParams(ossParams)
                .listener(handler);
        OssUploadManager.upload(fileName, ossBuilder.build());
    }

    /**
     * The parameter shadows the field: it is either the original http URL or the uploaded ossPath,
     * and it is what gets saved.
     */
    private void submitUserInfo(final String avatarUrl) {

        // The server-form birthday is computed once and used both for the request and for the
        // local UserManager update.
        final String serverBirthday = BirthdayFormatter.parseForServer(birthday);
        UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = avatarUrl;
        userEditAo.nickname = nickname;
        userEditAo.sex = gender;
        userEditAo.birthday = serverBirthday;
        userEditAo.userId = userInfoBean.userId;
        MineApi.updateUser(userEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Only after the server accepts the edit are the values written to local user
                // info, home opened and this screen finished.
                BehaviorTracker.getInstance().onKVEvent(FillUserInfoActivity.this, "Milo_login_inputinformation_success", Collections.emptyMap());
                UserManager.updateUserInfo(FillUserInfoActivity.this, avatarUrl, nickname, gender, serverBirthday);
                ActivityNavigator.startHome(FillUserInfoActivity.this);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On error the screen stays open for a retry; the dialog is closed in onFinish.
                Toast.makeText(FillUserInfoActivity.this, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.create(mContext).hide();
            }
        });
    }

    /**
     * With storage access the picker opens at once; otherwise an explanation dialog comes first,
     * and only Allow goes on to request the permission.
     */
    private void showAvatarChooser() {
        if (hasStoragePermission()) {
            avatarPicker.openPicker(0);
        } else {
            final HomeDialog dialog = new HomeDialog(this);
            dialog.showLogo(AppResources.DrawableIds.live_dialog_alert);
            dialog.setDescription(AppResources.StringResources.str_permission_des_storage);
            dialog.setStartButton(AppResources.StringResources.str_allow, new HomeDialog.OnStartClickListener() {
                @Override
                public void onClick() {
                    storagePermissionTask();
                    dialog.dismiss();
                }
            });
            dialog.setEndButton(AppResources.StringResources.str_deny, new HomeDialog.OnEndClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * The picker callback posts onto ivAvatar so the field update and image load run on the view's
     * thread.
     */
    private void initAvatarPicker() {
        avatarPicker = new ActivityResultHandler(this);
        avatarPicker.setCallback(new ActivityResultHandler.PhotoPickerCallback() {
            @Override
            public void onPhotoPicked(final String imageUrl) {
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = imageUrl;
                        refreshViews(true);
                    }
                });
            }
        });
    }

    /**
     * Only 0 highlights female; any other value, including -1, highlights male.
     */
    private void updateGenderViews() {
        if (gender == 0) {
            maleText.setTextColor(getResources().getColor(AppResources.ColorIds.color_263238_p30));
            maleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppResources.DrawableIds.live_fill_male_off, 0, 0);
            maleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            femaleText.setTextColor(getResources().getColor(AppResources.ColorIds.color_FF78A3));
            femaleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppResources.DrawableIds.live_fill_female_on, 0, 0);
            femaleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            maleText.setTextColor(getResources().getColor(AppResources.ColorIds.color_78A0FF));
            maleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppResources.DrawableIds.live_fill_male_on, 0, 0);
            maleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            femaleText.setTextColor(getResources().getColor(AppResources.ColorIds.color_263238_p30));
            femaleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppResources.DrawableIds.live_fill_female_off, 0, 0);
            femaleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Pass true only when the avatar changed, so gender and date changes do not reload the image.
     * The birthday text is set only when non-empty, so the layout's placeholder stays until a date
     * exists.
     */
    private void refreshViews(boolean reloadAvatar) {
        if (!TextUtils.isEmpty(avatarUrl) && reloadAvatar)
            ImageLoadUtils.loadGlideUrl(ivAvatar, avatarUrl);
        updateGenderViews();
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            birthdayText.setText(birthday);
        }
        updateNextButton();
    }

    /**
     * The button looks enabled and reads done only when avatar, gender, birthday and nickname are
     * all set; the look does not block taps, validateInput does.
     */
    private void updateNextButton() {
        if (TextUtils.isEmpty(avatarUrl)
                || gender == -1
                || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(nickname)) {
            nextButton.setBackgroundResource(AppResources.DrawableIds.live_haya_button_uncheck_bg);
            nextButton.setTextColor(getResources().getColor(AppResources.ColorIds.white_50));
            nextButton.setText(AppResources.StringResources.str_next);
        } else {
            nextButton.setBackgroundResource(AppResources.DrawableIds.live_haya_button_bg);
            nextButton.setTextColor(getResources().getColor(AppResources.ColorIds.white));
            nextButton.setText(AppResources.StringResources.str_done);
        }
    }

    /**
     * Checks avatar, then nickname, then birthday, and toasts only the first one missing; gender
     * is not checked.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(avatarUrl)) {
            Toast.makeText(this, AppResources.StringResources.str_tip_no_avatar, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, AppResources.StringResources.str_tip_no_nick, Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(birthday)) {
            Toast.makeText(this, AppResources.StringResources.str_tip_no_birth, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Logging out before the default back handling ends the session just like the back icon.
        ConnectionManager.getInstance().logout();
        super.onBackPressed();
    }


    /**
     * The annotation's 123 matches the request code in the PermissionRequest below. The proxy
     * fragment is added and committed at once so it can run the request, and a grant opens the
     * picker with 1; a denial does nothing.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        avatarPicker.openPicker(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * The null check covers the case where afterInject finished early and never created the
     * picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
