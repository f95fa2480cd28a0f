/*
 * Shows the signed-in user's profile (avatar, nickname, age, language, photo counts) from the
 * locally stored RegisterBean, and saves edits to the server. Picking an avatar or a birthday
 * saves at once: saveProfile uploads a local image if needed, then submitProfile sends the edit,
 * rewrites the stored bean and posts a ValueWrapper event. This activity subscribes to that event
 * and reloads the screen through loadUserInfo. Nickname, bio, language, album and secret edits
 * open separate screens, and their results come back through onResume or EventBus events. EventBus
 * registration in afterInject must stay paired with the unregister in onDestroy.
 */
package com.miterix.milo.milo.mine.edit;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.helper.MiloOssUploader;
import com.miterix.milo.milo.helper.OssUploadListener;
import com.miterix.milo.milo.mine.DatePickerPopView;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.data.UpAnchorInfoAo;
import com.miterix.milo.milo.mine.data.UserEditAo;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.util.BirthdayFormatter;
import com.miterix.milo.milo.values.ValueWrapper;
import com.miterix.milo.milo.widget.picker.ActivityResultHandler;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.KeyboardUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private View rootLayout;
    private RelativeLayout profileLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout bioLayout;
    private RelativeLayout secretLayout;
    private RelativeLayout albumLayout;
    private ImageView backButton;
    private ImageView ivAvatar;
    private TextView saveButton;
    private TextView ageText;
    private TextView nicknameText;
    private TextView bioText;
    private TextView languageText;
    private TextView secretText;
    private TextView albumText;
    private ActivityResultHandler imagePicker;
    /**
     * Holds either a remote URL starting with "http" or a local file path from the picker, and
     * saveProfile uses that prefix to decide whether to upload first.
     */
    private String avatarUrl;
    private String bioContent;
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    private String nickname;
    /**
     * Kept in the form returned by BirthdayFormatter.fromServerFormat and converted back with
     * toServerFormat before sending, so both conversions must stay paired.
     */
    private String birthday = "";
    /**
     * Null until a UpAnchorInfoAo event arrives, and saveDescription sends nothing while it is
     * null.
     */
    private UpAnchorInfoAo upAnchorInfo;
    private RelativeLayout tipsTopLayout;
    private ArrayList<MiloSecretPicBean> secrets;
    private ArrayList<MiloSecretPicBean> albums;
    /**
     * Set to true by an avatar pick, a date pick or a UpAnchorInfoAo event, and never set back to
     * false here; save-button clicks are ignored while it is false.
     */
    private boolean infoChanged = false;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_edit_user_info_new;
    }

    @Override
    protected void afterInject() {
        EventBus.getDefault().register(this);

        // Either extra may be absent, which leaves the list null; the count labels below then show
        // empty text instead of a number.
        secrets = (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("secrets");
        albums = (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("albums");

        rootLayout = findViewById(AppResources.ViewIds.rl_root);
        backButton = findViewById(AppResources.ViewIds.iv_back);
        saveButton = findViewById(AppResources.ViewIds.tv_save);
        ivAvatar = findViewById(AppResources.ViewIds.iv_avatar);
        ageText = findViewById(AppResources.ViewIds.tv_age);
        nicknameText = findViewById(AppResources.ViewIds.tv_nickname);
        bioText = findViewById(AppResources.ViewIds.tv_bio);
        secretText = findViewById(AppResources.ViewIds.tv_secret);
        languageText = findViewById(AppResources.ViewIds.tv_language);
        albumText = findViewById(AppResources.ViewIds.tv_album);

        profileLayout = findViewById(AppResources.ViewIds.rel_profile);
        nicknameLayout = findViewById(AppResources.ViewIds.rel_nickname);
        albumLayout = findViewById(AppResources.ViewIds.rel_album);
        secretLayout = findViewById(AppResources.ViewIds.rel_secret);
        tipsTopLayout = findViewById(AppResources.ViewIds.rl_tips_top);
        languageLayout = findViewById(AppResources.ViewIds.rel_language);

        bioLayout = (RelativeLayout) findViewById(AppResources.ViewIds.rel_bio);
        bioLayout.setVisibility(View.GONE);  // hide the bio layout

        ageLayout = findViewById(AppResources.ViewIds.rel_age);

        TextView picker = (TextView) findViewById(AppResources.ViewIds.tv_center);
        Resources res = AppContextHolder.getContext().getResources();

        picker.setText(res.getString(AppResources.StringResources.str_edit));
        rootLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The save button starts hidden; listeners that record a change only restore its alpha and
        // colour, not its visibility.
        saveButton.setVisibility(View.GONE);
        profileLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        bioLayout.setOnClickListener(this);
        secretLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        
        secretText.setText(secrets == null? "" : String.valueOf(secrets.size()));
        albumText.setText(albums == null? "" : String.valueOf(albums.size()));

        // Views must be bound before this call, because loadUserInfo writes into them and also
        // sets the tip banner.
        loadUserInfo();
        // The picker must exist before any click reaches pickAvatar or the permission callback,
        // since both call imagePicker.startPick.
        setupAvatarPicker();
    }

    /**
     * Every call overwrites avatarUrl, nickname, bioContent and birthday with the stored values.
     * Unsaved local edits are therefore replaced whenever onResume or a ValueWrapper event
     * triggers a reload.
     */
    private void loadUserInfo() {
        registerBean = UserManager.loadRegisterBean(this);
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        // The tip shows only when the user level is at least 2, the config value is non-empty and
        // parses to 1, and checkIsUpdate finds at least one default value. For example, nickname
        // "Jack" with a custom avatar gives 1, so the tip is shown.
        if(userInfo.level >= 2 && !TextUtils.isEmpty(AppConfigs.getConfigValue("is_show_userinfo_update_tip")) && Integer.parseInt(AppConfigs.getConfigValue("is_show_userinfo_update_tip")) == 1){
            if(checkIsUpdate(userInfo.nickname, userInfo.headImg) != 0){
                tipsTopLayout.setVisibility(View.VISIBLE);
            }
            else{
                tipsTopLayout.setVisibility(View.GONE);
            }
        }
        else{
            tipsTopLayout.setVisibility(View.GONE);
        }

        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        bioContent = userInfo.extendInfo;
        birthday = BirthdayFormatter.fromServerFormat(userInfo.birthday);

        if (nicknameText != null){
            ImageLoadUtils.loadGlideUrl(ivAvatar, userInfo.headImg);

            // Any language code not matched below, or an empty one, leaves the label at "Hindi".
            String lang = "Hindi";

            if(!Utils.isEmpty(userInfo.lang)){
                switch (userInfo.lang){
                    case "hi":
                        lang = "Hindi";
                        break;
                    case "ma":
                        lang = "Malayalam";
                        break;
                    case "te":
                        lang = "Telugu";
                        break;
                    case "ta":
                        lang = "Tamil";
                        break;
                }
            }

            languageText.setText(lang);
            nicknameText.setText(userInfo.nickname);
            bioText.setText(userInfo.extendInfo);
            // The raw stored birthday is passed here, which is the same form onDateSelected
            // produces with toServerFormat before calling getAge.
            ageText.setText(String.valueOf(getAge(userInfo.birthday)));
        }
    }

    private void pickAvatar() {
        boolean hasPermission = hasStoragePermission();
        if (hasPermission) {
            // Both this call and the permission-granted path ask for 1 image.
            imagePicker.startPick(1);
        } else {
            storagePermissionTask();
        }
    }

    private void setupAvatarPicker() {
        imagePicker = new ActivityResultHandler(this);

        imagePicker.setCallback(new ActivityResultHandler.PhotoPickerCallback() {
            @Override
            public void onImageSelected(final String imagePath) {
                //post to refresh
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        infoChanged = true;
                        saveButton.setAlpha(1.0f);
                        saveButton.setTextColor(Color.parseColor("#6D28FF"));

                        avatarUrl = imagePath;
                        ImageLoadUtils.loadGlideUrl(ivAvatar, imagePath);
                        // Picking an avatar saves immediately instead of waiting for the save
                        // button.
                        saveProfile();
                    }
                });
            }
        });
    }

    // Counts how many of nickname and avatar are still default values; an empty one counts as 1.
    public int checkIsUpdate(String nickName, String headImg){
        int result = 0;
        // An empty nickname or avatar returns 1 at once, without checking the lists.
        if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(headImg)){
            result +=1;
            return result;
        }
        String[] targetArr = {"Nicholas",
                        "Charles",
                        "Claire",
                        "Matthew",
                        "Jack",
                        "Richard",
                        "Frankie",
                        "Roger",
                        "Thomas",
                        "David"};
        String[] headArr = {"http://video.avatar-cdn.example/default/head/1.jpg", "http://video.avatar-cdn.example/default/head/2.jpg",
                "http://video.avatar-cdn.example/default/head/3.jpg", "http://video.avatar-cdn.example/default/head/4.jpg",
                "http://video.avatar-cdn.example/default/head/5.jpg", "http://video.avatar-cdn.example/default/head/6.jpg"};

        // Each loop stops at its first match, so each category adds at most 1 and the result
        // ranges from 0 to 2.
        for(String target : targetArr){
            if(target.equals(nickName)){
                result++;
                break;
            }
        }

        for(String head : headArr){
            if(head.equals(headImg)){
                result++;
                break;
            }
        }
        return result;
    }

    private void saveProfile() {
        // The anchor description is sent first and separately, and its result does not affect the
        // profile update below.
        saveDescription();
        // The dialog shown here is hidden by submitProfile's onFinish, or by the upload-failure
        // path, or by onPause.
        LoadingDialog.getInstance(mContext).show();
        // A value starting with "http" is treated as already uploaded; anything else is treated as
        // a local path and uploaded before the profile is submitted.
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            submitProfile(avatarUrl);
        } else {
            String imgKey = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            MiloOssUploader.getInstance().uploadHeadImage(avatarUrl,
                    new OssUploadListener() {
                        @Override
                        public void onUploadSuccess(String key, String url) {
                            avatarUrl = url;
                            submitProfile(avatarUrl);
                        }

                        @Override
                        public void onUploadFailed(String key, int errorCode, String msg) {
                            // The upload callback's thread is not assumed, so the toast and dialog
                            // work is moved to the main thread through a single-item Observable.
                            Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean success) throws Exception {
                                    Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                                    LoadingDialog.getInstance(mContext).hide();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // Reloading here picks up changes that the nickname, bio or language screens saved into
        // the stored bean while this screen was in the background.
        super.onResume();
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        // Hides any pending loading dialog so it is not left showing while another screen is on
        // top.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    private void saveDescription() {
        if (upAnchorInfo != null){
            upAnchorInfo.description = bioContent;
            // The success callback is empty; the description result is neither shown nor stored
            // here.
            MineApi.updateAnchorInfo(upAnchorInfo, new RetrofitCallback<MiloGoddessDetail>() {

                @Override
                public void onSuccess(MiloGoddessDetail goddessDetail) {
                }
            });
        }
    }

    private void submitProfile(final String remoteUrl) {
        // Converted once and captured, so the request and the local bean update on success use the
        // same value.
        final String birth = BirthdayFormatter.toServerFormat(birthday);
        UserEditAo userEdit = new UserEditAo();
        userEdit.headImg = remoteUrl;
        userEdit.nickname = nickname;
        userEdit.sex = userInfo.sex;
        userEdit.birthday = birth;
        userEdit.userId = userInfo.userId;
        userEdit.extendInfo = bioContent;

        MineApi.updateUser(userEdit, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The stored bean is read again instead of reusing the field, and only the edited
                // fields are overwritten before it is saved back.
                RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                registerBean.userInfo.headImg = remoteUrl;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = birth;
                registerBean.userInfo.extendInfo = bioContent;
                UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                // This activity's own userUpdateEvent receives this event and reloads the screen
                // from the bean just saved.
                EventBus.getDefault().post(ValueWrapper.create(0));

                setResult(RESULT_OK);
                // Pushes the new nickname and avatar to the IM service so its cached display info
                // for this user matches.
                ServiceRouter.getService(IRongIMService.class).refreshUserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);

                if (registerBean.userInfo.isAnchor()) {
                    ToastUtils.show(AppResources.StringResources.str_success_post);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the dialog shown in saveProfile on both the success and error paths.
                LoadingDialog.getInstance(mContext).hide();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(ValueWrapper wrapper) {
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a double tap does not open two screens or start two
        // saves.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.equals(backButton)){
            exit();
        }
        else if (v.equals(saveButton)){
            // An unchanged profile makes the save button do nothing. A changed profile with a
            // missing avatar, birthday or nickname closes the screen as cancelled instead of
            // saving.
            if(!infoChanged){
                return;
            }

            if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(nickname) || !infoChanged) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                saveProfile();
            }
        }
        else if (v.equals(ageLayout)) {
            final DatePickerPopView popView = new DatePickerPopView(this);
            // The picker is seeded with the current birthday in its display form, and the listener
            // stores the returned date back in that same form.
            popView.setDate(birthday);
            popView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            popView.setListener(new DatePickerPopView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String date) {
                    infoChanged = true;
                    saveButton.setAlpha(1.0f);
                    saveButton.setTextColor(Color.parseColor("#6D28FF"));

                    birthday = date;
                    ageText.setText(String.valueOf(getAge(BirthdayFormatter.toServerFormat(birthday))));
                    // A new birthday is saved immediately, just like a new avatar.
                    saveProfile();
                }
            });
        } else if (v.equals(profileLayout)) {
            pickAvatar();
        } else if (v.equals(rootLayout)) {
            KeyboardUtils.hideSoftInput(rootLayout);
        } else if (v.equals(bioLayout)) {
            startActivity(new Intent(mContext, EditBioActivity.class));
        } else if (v.equals(nicknameLayout)) {
            startActivity(new Intent(mContext, EditNameActivity.class));
        } else if (v.equals(languageLayout)) {
            Intent intent = new Intent(mContext, LanguageSelectActivity.class);
            // The raw language code is passed on, not the display name shown in the label.
            intent.putExtra("lang", userInfo.lang);
            startActivity(intent);
        } else if (v.equals(albumLayout)) {
            Intent intent = new Intent(mContext, EditAlbumActivity.class);
            // The lists passed here are the latest ones, because eventPhotoEdit replaces them
            // whenever the editors report changes.
            intent.putExtra("albums", albums);
            startActivity(intent);
        } else if (v.equals(secretLayout)) {
            Intent intent = new Intent(mContext, EditSecretActivity.class);
            intent.putExtra("secrets", secrets);
            startActivity(intent);
        }
    }

    /**
     * Expects the date text that SimpleDateFormat "yyyy-MM-dd" accepts. A parse failure, a null
     * argument (caught by the generic catch) and a future date all give 0.
     */
    public static int getAge(String dateOfBirth) {
        int age = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(dateOfBirth);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            Calendar dob = Calendar.getInstance();
            dob.setTime(date);

            if (dob.after(now)) {
                return 0;
            }

            int year1 = now.get(Calendar.YEAR);
            int year2 = dob.get(Calendar.YEAR);
            // For someone born 30 calendar years ago, this gives 30 before any adjustment below.
            age = year1 - year2;
            // These combine month and day of month. For example, a current value of 201 (Mar 1)
            // and a birthday value of 516 (Jun 16) means the birthday has not passed yet, so one
            // year is taken off.
            int month1 = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int month2 = dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH);
            // birthday not reached yet this year
            if (month1 < month2) {
                age--;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return age;
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon both leave through exit.
        exit();
    }

    private void exit() {
        // This replaces any RESULT_OK set earlier by a successful submitProfile, so leaving
        // through here always reports cancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The annotation's code matches the request code passed to PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // A fragment handles the permission request and calls back into this activity. On grant it
        // starts the image picker, and on denial nothing happens.
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(
                        PermissionConstants.STORAGE_PERMISSIONS,
                        123,
                        "FillUserInfo",
                        1002
                ),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
                        imagePicker.startPick(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
                    }
                });
        // Commits the fragment right away and tolerates an already-saved state, so the request
        // starts within this click.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards results to the picker so it can turn the chosen image into the onImageSelected
        // callback; the null check covers results that arrive before setupAvatarPicker has run.
        super.onActivityResult(requestCode, resultCode, data);

        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo upAnchorInfo) {
        // An edit elsewhere sends this object. It marks the screen as changed and keeps the object
        // so the next saveProfile sends its description.
        saveButton.setAlpha(1.0f);
        saveButton.setTextColor(Color.parseColor("#6D28FF"));

        infoChanged = true;
        this.upAnchorInfo = upAnchorInfo;
        // The first list entry becomes the avatar when it differs from the current one, and an
        // empty list leaves the avatar unchanged.
        if(this.upAnchorInfo.mLists.size() > 0){
            if (!this.upAnchorInfo.mLists.get(0).equals(avatarUrl)){
                avatarUrl = this.upAnchorInfo.mLists.get(0);
                ImageLoadUtils.loadGlideUrl(ivAvatar, avatarUrl);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPhotoEdit(MiloEventPhotoEdit event) {
        // The displayed counts and the secrets and albums fields are updated here, and those
        // fields are what the editors receive.
        if(event.secrets != null) {
            // A null list in the event leaves that category's list and count untouched.
            secrets = new ArrayList<>(event.secrets);
            secretText.setText(String.valueOf(event.secrets.size()));
        }
        if(event.albums != null) {
            albums = new ArrayList<>(event.albums);
            albumText.setText(String.valueOf(event.albums.size()));
        }
    }
}
