/*
 * Collects a feedback form (a category from five radio buttons, required text, an optional email
 * and up to three photos) and posts it to the server. Pressing send checks that a category and
 * some text exist. It then either uploads each photo through the OSS service and submits once
 * every upload has reported back, or submits at once when no photo was picked. Picked file paths
 * live in picPaths, which refreshPicViews turns into thumbnail tiles. Successful upload URLs
 * collect in uploadedUrls, which submitFeedback joins into the request. Photos come from
 * PhotoPicker, with storage permission requested first when missing, and each outcome of the
 * submit request closes the screen.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dynamicload.framework.context.FrameworkContext;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.milo.milo.home.data.FeedbackAo;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.widget.MyRadioGroup;
import com.miterix.milo.milo.widget.picker.PhotoPicker;
import com.miterix.service.oss.IOssService;
import com.miterix.service.oss.UploadCallback;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.DisplayUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout topView;
    public ImageView backButton;
    public TextView sendButton;
    public EditText contentEdit, emailEdit;
    public MyRadioGroup typeGroup;
    public RadioButton helpRadio, bugRadio, suggestionRadio, memberRadio, diamondsRadio;
    public LinearLayout picContainer;
    /**
     * type stays null until a radio button is checked; onClick refuses to send while it is null,
     * and submitFeedback relies on that check.
     */
    public String type, content, email;
    /**
     * Read from the launching intent's "from" extra, defaulting to 0, and sent unchanged as the
     * request's source.
     */
    public int from;

    private PhotoPicker picker;
    /**
     * Counts finished uploads, successful or failed, so the batch is known to be done when it
     * reaches picPaths.size().
     */
    private int uploadedCount = 0;

    /**
     * Local paths of picked photos, in the order they were picked; the tiles and the upload loop
     * both follow this order.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Holds only the server paths of successful uploads, so it can end up shorter than picPaths.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(sendButton)) {
            if (type == null) {
                Toast.makeText(this, getString(AppResources.StringResources.str_please_choose), Toast.LENGTH_SHORT).show();
            } else if (Utils.isEmpty(contentEdit.getText().toString())) {
                Toast.makeText(this, getString(AppResources.StringResources.str_please_input_feedback), Toast.LENGTH_SHORT).show();
            } else {
                // Send is made unclickable before any network work so a second tap cannot start a
                // duplicate upload or submit; nothing here makes it clickable again, since every
                // submit outcome finishes the activity.
                sendButton.setClickable(false);
                if (picPaths != null && picPaths.size() > 0) {
                    uploadPictures();
                } else {
                    submitFeedback();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_feedback;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // A missing extra gives 0.
        from = getIntent().getIntExtra("from", 0);
        topView = (RelativeLayout) findViewById(AppResources.ViewIds.view_top);
        backButton = (ImageView) findViewById(AppResources.ViewIds.iv_back_feedback);
        sendButton = (TextView) findViewById(AppResources.ViewIds.tv_send_feedback);
        contentEdit = (EditText) findViewById(AppResources.ViewIds.et_content_feedback);
        emailEdit = (EditText) findViewById(AppResources.ViewIds.et_email_feedback);
        typeGroup = (MyRadioGroup) findViewById(AppResources.ViewIds.rg_feedback);
        helpRadio = (RadioButton) findViewById(AppResources.ViewIds.rb1_feedback);
        bugRadio = (RadioButton) findViewById(AppResources.ViewIds.rb2_feedback);
        suggestionRadio = (RadioButton) findViewById(AppResources.ViewIds.rb3_feedback);
        memberRadio = (RadioButton) findViewById(AppResources.ViewIds.rb4_feedback);
        diamondsRadio = (RadioButton) findViewById(AppResources.ViewIds.rb5_feedback);
        picContainer = (LinearLayout) findViewById(AppResources.ViewIds.ll_pic_feedback);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // The spacer view at the top is resized to the status bar height, so content below starts
        // under the status bar.
        topView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        typeGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The button states are read directly and checkedId is ignored; if no button is
                // checked, type keeps its previous value.
                if (helpRadio.isChecked()) {
                    type = "help";
                } else if (bugRadio.isChecked()) {
                    type = "bug";
                } else if (suggestionRadio.isChecked()) {
                    type = "suggestion";
                } else if (memberRadio.isChecked()) {
                    type = "member";
                } else if (diamondsRadio.isChecked()) {
                    type = "diamonds";
                }
            }
        });

        refreshPicViews();
        initPicker();
    }

    private void uploadPictures() {
        if (picPaths == null || picPaths.size() <= 0) {
            return;
        }
        // The list and counter are reset before each batch so URLs and counts from an earlier
        // attempt cannot mix into this one.
        uploadedUrls.clear();
        uploadedCount = 0;
        LoadingDialog.getInstance(mContext).show();

        for (int i = 0; i < picPaths.size(); i++) {
            // One upload is started per picked path without waiting, so callbacks may arrive in
            // any order and uploadedUrls need not match picPaths' order.
            ServiceRouter.getService(IOssService.class).uploadFile(picPaths.get(i), new UploadCallback() {
                @Override
                public void onUploadSuccess(String path, String ossPath) {
                    uploadedUrls.add(ossPath);
                    uploadedCount++;
                    // Completion is detected by count, not by which path finished. With three
                    // photos, the third callback of either kind triggers submitFeedback exactly
                    // once.
                    if (uploadedCount == picPaths.size()) {
                        // Example: 3 picked and 2 succeeded gives a toast reading "1photos upload
                        // fail", and the feedback is still submitted with the 2 URLs.
                        if (uploadedUrls.size() < picPaths.size()) {
                            //prompt the number of pictures that have not been uploaded successfully
                            Toast.makeText(mContext, picPaths.size() - uploadedUrls.size() + "photos upload fail", Toast.LENGTH_SHORT).show();
                            for (int j = 0; j < uploadedUrls.size(); j++) {
                                Log.d("testtesttest", "图片" + j + "上传成功，url:" + uploadedUrls.get(j));
                            }
                        } else {
                            for (int j = 0; j < uploadedUrls.size(); j++) {
                                Log.d("testtesttest", "图片" + j + "上传成功，url:" + uploadedUrls.get(j));
                            }
                            Log.d("testtesttest", "全部图片上传成功");
                        }
                        submitFeedback();
                    }
                }

                @Override
                public void onUploadFailed(String path, int reason, String message) {
                    // The failure path moves to the main thread through RxJava before touching the
                    // counter and showing toasts.
                    Observable.just(true)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    // A failure still counts toward completion so the batch can
                                    // finish and submit the URLs that did succeed.
                                    uploadedCount++;
                                    Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                                    if (uploadedCount == picPaths.size()) {
                                        //prompt the number of pictures that have not been uploaded successfully
                                        Toast.makeText(mContext, picPaths.size() - uploadedUrls.size() + "photos upload fail", Toast.LENGTH_SHORT).show();
                                        for (int j = 0; j < uploadedUrls.size(); j++) {
                                            Log.d("testtesttest", "图片" + j + "上传成功，url:" + uploadedUrls.get(j));
                                        }

                                        submitFeedback();
                                    }
                                }
                            });
                }
            });


        }
    }

    public void submitFeedback() {
        // Content and email are read again at submit time, so text edited while uploads ran is
        // what gets sent.
        content = contentEdit.getText().toString();
        email = emailEdit.getText().toString();

        FeedbackAo ao = new FeedbackAo();
        // The user id comes from the stored registration data; this line assumes that data and its
        // userInfo exist.
        ao.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
        ao.content = content;
        ao.source = from;
        ao.email = email;
        // URLs are joined with ";" in list order, e.g. ["a","b"] becomes "a;b"; with no URLs, img
        // is left as the FeedbackAo default.
        if (uploadedUrls != null && uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                if (Utils.isEmpty(ao.img)) {
                    ao.img = uploadedUrls.get(i);
                } else {
                    ao.img += ";" + uploadedUrls.get(i);
                }
            }
        }
        // Switching on a String throws NullPointerException when it is null, so type must already
        // be set. Categories map to codes 1 to 5, and any other value becomes 0.
        switch (type) {
            case "help":
                ao.type = 1;
                break;
            case "bug":
                ao.type = 2;
                break;
            case "suggestion":
                ao.type = 3;
                break;
            case "member":
                ao.type = 4;
                break;
            case "diamonds":
                ao.type = 5;
                break;
            default:
                ao.type = 0;
                break;
        }

        // Every callback hides the loading dialog, shows a toast and finishes the activity, so a
        // failed submit is not retried from this screen.
        HomeRequests.createFeedback(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(FeedbackActivity.this.mContext, getString(AppResources.StringResources.str_feedback_success), 0);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(FeedbackActivity.this.mContext, getString(AppResources.StringResources.str_feedback_failed), 0);
                finish();
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                LoadingDialog.getInstance(mContext).hide();
                ToastUtils.show(FeedbackActivity.this.mContext, getString(AppResources.StringResources.str_feedback_failed), 0);
                finish();
            }
        });
    }


    private void initPicker() {
        picker = new PhotoPicker(this);
        picker.setOnPhotoPickedListener(new PhotoPicker.OnPhotoPickedListener() {
            @Override
            public void onPhotoPicked(String item) {
                picPaths.add(item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPicViews();
                    }
                });

            }
        });
    }

    private void refreshPicViews() {

        picContainer.removeAllViews();
        // Tile sizes derive from the screen width minus 48dp. Example: a 1080px-wide screen at
        // density 3 gives 1080 - 144 = 936px, so each tile is 312px square.
        int containerWidth = DisplayUtils.getScreenWidth(FrameworkContext.getContext()) - DensityUtils.dp2px(FrameworkContext.getContext(), 48.0f);

        LayoutInflater inflater = getLayoutInflater();

        // With no photos, only an add tile is shown, and the spacing divider is set up here.
        if (picPaths.size() == 0) {
            picContainer.removeAllViews();

            GradientDrawable emptyDrawable = new GradientDrawable();
            // setSize takes width then height, so the divider is 10px wide and a quarter of the
            // container width tall (234px in the example above).
            emptyDrawable.setSize(10, containerWidth / 4);
            picContainer.setDividerDrawable(emptyDrawable);
            // Dividers appear only between children, so the gap shows once a second tile exists;
            // the container keeps this divider on later refreshes.
            picContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            View picView = inflater.inflate(AppResources.LayoutIds.item_publish_pic, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = containerWidth / 3;
            lp.height = containerWidth / 3;
            picView.setLayoutParams(lp);

            picView.findViewById(AppResources.ViewIds.iv_bg_item_publish).setVisibility(View.VISIBLE);
            picView.findViewById(AppResources.ViewIds.iv_add_item_publish).setVisibility(View.VISIBLE);
            picView.findViewById(AppResources.ViewIds.iv_delete_item_publish).setVisibility(View.GONE);
            picView.findViewById(AppResources.ViewIds.iv_lock_item_publish).setVisibility(View.GONE);

            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPictureClick();
                }
            });

            picContainer.addView(picView);
        }

        // Each picked photo gets a tile with a delete button and no add icon, loaded from the
        // local path as a circular image.
        for (int i = 0; i < picPaths.size(); i++) {
            View picView = inflater.inflate(AppResources.LayoutIds.item_publish_pic, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = containerWidth / 3;
            lp.height = containerWidth / 3;
            picView.setLayoutParams(lp);


            CamdyImageView avatarImageView = picView.findViewById(AppResources.ViewIds.iv_pic_item_publish);
            picView.findViewById(AppResources.ViewIds.iv_bg_item_publish).setVisibility(View.GONE);
            picView.findViewById(AppResources.ViewIds.iv_add_item_publish).setVisibility(View.GONE);
            picView.findViewById(AppResources.ViewIds.iv_delete_item_publish).setVisibility(View.VISIBLE);
            picView.findViewById(AppResources.ViewIds.iv_lock_item_publish).setVisibility(View.GONE);

            ImageLoadUtils.loadGlideCircleAvatar(avatarImageView, picPaths.get(i));

            final int index = i;
            picView.findViewById(AppResources.ViewIds.iv_delete_item_publish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured when the tile is built. This is valid because deleting
                    // rebuilds every tile from the changed list, renumbering the remaining ones.
                    picPaths.remove(index);
                    refreshPicViews();
                }
            });

            // This no-op listener keeps the tile clickable while doing nothing.
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
            picContainer.addView(picView);
        }

        // An add tile follows the photos only while there are 1 or 2 of them. At 3 it is left out,
        // which caps the picker at three photos; the empty case already added its own add tile
        // above.
        if (picPaths.size() != 0 && picPaths.size() < 3) {
            View picView = inflater.inflate(AppResources.LayoutIds.item_publish_pic, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = containerWidth / 3;
            lp.height = containerWidth / 3;
            picView.setLayoutParams(lp);

            picView.findViewById(AppResources.ViewIds.iv_bg_item_publish).setVisibility(View.VISIBLE);
            picView.findViewById(AppResources.ViewIds.iv_add_item_publish).setVisibility(View.VISIBLE);
            picView.findViewById(AppResources.ViewIds.iv_delete_item_publish).setVisibility(View.GONE);
            picView.findViewById(AppResources.ViewIds.iv_lock_item_publish).setVisibility(View.GONE);

           picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPictureClick();
                }
            });

            picContainer.addView(picView);
        }
    }

    private void onAddPictureClick() {
        if (hasStoragePermission()) {
            // Each tap on an add tile picks a single photo; the picked path arrives through the
            // listener set in initPicker.
            picker.init();
            picker.pick(1);
        } else {
            storagePermissionTask();
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS,
                123, "FillUserInfo", 1002), new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                // On grant, one photo is picked right away; a denial does nothing, so the user
                // must tap the add tile again.
                FeedbackActivity.this.picker.pick(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // The permission fragment is added to the activity's content view and committed
        // immediately, even after state was saved, so its request starts at once.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private void exit() {
        // Back always reports a cancelled result; closing after a submit calls finish without
        // setting a result.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the picker, which is how a chosen photo reaches onPhotoPicked.
        if (picker != null) picker.onActivityResult(requestCode, resultCode, data);
    }
}
