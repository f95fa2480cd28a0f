/*
 * Lets the user change their nickname, starting from the registration record stored by
 * UserManager. The name is shown with a length counter, and any edit, or an UpAnchorInfoAo
 * delivered through EventBus, enables saving. Nicknames containing digits are rejected both from
 * the Save button and from the confirm dialog. An empty nickname closes the screen without a
 * request. A save shares the same chain as the bio screen: an optional anchor-info update, an
 * avatar upload when needed, then one user update. That update resends all profile fields, and on
 * success it persists them locally, posts change events, refreshes the IM profile and finishes
 * with RESULT_OK.
 */
package com.miterix.milo.milo.mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.RegexUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonDialog;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.util.BirthdayFormatter;
import com.miterix.milo.milo.helper.MiloOssUploader;
import com.miterix.milo.milo.helper.OssUploadListener;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.UpAnchorInfoAo;
import com.miterix.milo.milo.mine.data.UserEditAo;
import com.miterix.milo.milo.values.ValueWrapper;
import com.miterix.milo.milo.widget.helper.ActivityResultHandler;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.KeyboardUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    private View rootLayout;
    private ImageView backIcon;
    private TextView saveText;
    private TextView titleText;
    private TextView limitText;
    private EditText nicknameEdit, bioEdit;
    private ImageView ivAvatar;
    private RelativeLayout headerLayout, footerLayout;
    private String avatarUrl, birthday = "";
    private String nickname;
    /**
     * Set to true by any edit or by the anchor-info event. It controls Save, the back-icon prompt
     * and the back-key prompt.
     */
    private boolean canSave = false;
    private CommonDialog confirmDialog;
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    private UpAnchorInfoAo upAnchorInfo;
    private String bioText;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_edit_name;
    }

    private ActivityResultHandler resultHandler;

    @Override
    protected void afterInject() {
        // Registering before the early returns keeps the unregister in onDestroy balanced.
        EventBus.getDefault().register(this);
        registerBean = UserManager.loadRegisterBean(this);
        // Returning here leaves every view unbound and no listeners attached.
        if (null == registerBean) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        userInfo = registerBean.userInfo;
        if (null == userInfo) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        bioText = userInfo.extendInfo;
        // Converted back with toServerFormat when the update request is built.
        birthday = BirthdayFormatter.toDisplayFormat(userInfo.birthday);

        rootLayout = findViewById(AppResources.ViewIds.rl_root);
        backIcon = findViewById(AppResources.ViewIds.iv_back);
        saveText = findViewById(AppResources.ViewIds.tv_save);
        limitText = findViewById(AppResources.ViewIds.tv_limit);
        nicknameEdit = findViewById(AppResources.ViewIds.et_nickname);
        // A stored nickname "Amy" shows "3/16".
        limitText.setText(nickname.length() + "/16");

        ((TextView) findViewById(AppResources.ViewIds.tv_center)).setText("Change name");


        rootLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);


        // Save starts dimmed until an edit or an anchor-info event arrives.
        saveText.setAlpha(0.5F);

        // Filled before the watcher is attached, so loading the current name does not enable Save.
        nicknameEdit.setText(userInfo.nickname);

        addTextWatcher();
    }


    private void addTextWatcher() {
        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit enables Save, even clearing the field. Empty and digit-containing
                // names are caught later, at click time. For example, "Amy" to "Amy2" shows "4/16"
                // and enables Save, but tapping Save then shows "Cannot contain numbers".
                canSave = true;
                saveText.setAlpha(1.0F);
                saveText.setTextColor(Color.parseColor("#6D28FF"));
                nickname =  nicknameEdit.getText().toString();
                limitText.setText(nickname.length() + "/16");
            }
        });
    }

    private void saveProfile() {
        // Sent first and on its own; its outcome is ignored.
        updateAnchorInfo();
        // Hidden by the update's onFinish or by the upload-failure handler.
        LoadingDialog.getInstance(mContext).show();
        // An empty value or one starting with "http" is submitted as it is. Any other avatar
        // value is treated as a local path and uploaded first.
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.startsWith("http")) {
            updateUserInfo(avatarUrl);
        } else {
            // A local avatar is uploaded first, then its remote URL is submitted
            final String fileName = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            MiloOssUploader.getInstance().uploadHeadImage(avatarUrl, new OssUploadListener() {
                @Override
                public void onUploadSuccess(String localPath, String remoteUrl) {
                    // Remembering the remote URL avoids a second upload on a repeated save.
                    avatarUrl = remoteUrl;
                    updateUserInfo(remoteUrl);
                }

                @Override
                public void onUploadFailed(String localFilePath, int errorCode, String errorMessage) {
                    // Moves the toast and the dialog call onto the main thread.
                    Observable.just(true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<Boolean>) aBoolean -> {
                                Toast.makeText(mContext, AppResources.StringIds.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            });
                }
            });
        }
    }

    private void updateAnchorInfo() {
        if (this.upAnchorInfo != null) {
            // bioText here is the bio loaded from the stored record, since this screen never edits
            // it.
            upAnchorInfo.description = bioText;
            MineApi.updateAnchorInfo(this.upAnchorInfo, new RetrofitCallback<MiloGoddessDetail>() {
                @Override
                public void onSuccess(MiloGoddessDetail miloGoddessDetail) {

                }
            });
        }
    }

    /**
     * The parameter shadows the field. Every profile field is resent, with only the nickname
     * edited on this screen.
     */
    private void updateUserInfo(final String avatarUrl) {
        final String birth = BirthdayFormatter.toServerFormat(birthday);
        UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = avatarUrl;
        userEditAo.nickname = nickname;
        userEditAo.sex = userInfo.sex;
        userEditAo.birthday = birth;
        userEditAo.userId = userInfo.userId;
        userEditAo.extendInfo = bioText;
        MineApi.updateUser(userEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // Reloads the stored record, overwrites the edited values and saves it back.
                RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                registerBean.userInfo.headImg = avatarUrl;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = birth;
                registerBean.userInfo.extendInfo = bioText;

                UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);

                EventBus.getDefault().post(ValueWrapper.create(0));
                // Set before finish() so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK);

                // The IM profile is keyed by userInfo.id and gets the new nickname and avatar.
                ServiceRouter.getService(IRongIMService.class)
                        .refreshUserInfo(String.valueOf(registerBean.userInfo.id),
                                registerBean.userInfo.nickname,
                                registerBean.userInfo.headImg);
                finish();

                // The profile-change event is posted after finish() has been requested.
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.userInfoChange;
                EventBus.getDefault().post(eventBusBaseData);

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Toast.makeText(mContext, AppResources.StringIds.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened in saveProfile.
                LoadingDialog.getInstance(mContext).hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Repeated taps that come too quickly are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (view.equals(backIcon)) {
            // The back icon prompts only when avatar, birthday and nickname are non-empty and
            // there is something to save.
            if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(nickname) && canSave) {
                showSaveDialog();
            } else {
                exit();
            }
        } else if (view.equals(saveText)) {
            if (!canSave) return;

            // Checked before the empty test, so a name with a digit keeps the screen open with a
            // toast.
            if (RegexUtils.containsDigit(nickname)) {
                ToastUtils.show("Cannot contain numbers");
                return;
            }

            // An edited but empty name closes the screen with RESULT_CANCELED and sends no
            // request.
            if (TextUtils.isEmpty(nickname) || !canSave) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            saveProfile();

        } else if (view.equals(rootLayout)) {
            KeyboardUtils.hideSoftInput(rootLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the back icon, only the nickname and canSave decide whether to prompt.
        if (!TextUtils.isEmpty(nickname) && canSave) {
            showSaveDialog();
        } else {
            exit();
        }
    }

    private void showSaveDialog() {
        // Skips the dialog once the activity is finishing.
        if (mContext == null || mContext instanceof Activity && ((Activity) mContext).isFinishing())
            return;

        confirmDialog = new CommonDialog(this);
        confirmDialog.setTitleText(getResources().getString(AppResources.StringIds.str_save));
        confirmDialog.setContentText(getResources().getString(AppResources.StringIds.str_tips_des));
        confirmDialog.setConfirmButton(AppResources.StringIds.str_save, new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                // Returns with the dialog still shown, so the user can dismiss it or choose to
                // discard.
                if (RegexUtils.containsDigit(nickname)) {
                    ToastUtils.show("Cannot contain numbers");
                    return;
                }
                confirmDialog.dismiss();
                saveProfile();
            }
        });
        confirmDialog.setCancelButton(AppResources.StringIds.str_no_new, new CommonDialog.CancelListener() {
            @Override
            public void onClick() {
                // Declining discards the edit and leaves with RESULT_CANCELED.
                confirmDialog.dismiss();
                exit();
            }
        });
        confirmDialog.show();
    }

    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultHandler != null) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in afterInject.
        EventBus.getDefault().unregister(this);
    }

    // Receiving anchor info enables saving
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo upAnchorInfo) {
        saveText.setAlpha(1.0F);
        saveText.setTextColor(Color.parseColor("#6D28FF"));
        canSave = true;
        // Kept so the next save also updates the anchor record.
        this.upAnchorInfo = upAnchorInfo;
    }
}
