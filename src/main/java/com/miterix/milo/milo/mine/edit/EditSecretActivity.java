/*
 * Edits the signed-in user's grid of secret pictures and videos and reports the final set back
 * when the screen closes. afterInject builds a three-column grid, then loadSecrets fetches the
 * list from MineApi and pads it with placeholder slots. Tapping a slot records selectedPosition
 * and opens the media picker, asking for storage permission first if needed. A picked image, or a
 * picked video plus a saved frame from it, is uploaded through MiloOssUploader, and saveCover then
 * registers it with MineApi.getConfigMap for that slot. The close icon deletes a slot through the
 * same call, and leaving posts every non-placeholder item as a MiloEventPhotoEdit on EventBus.
 */
package com.miterix.milo.milo.mine.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.imageloader.ThreadUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.MiloOssUploader;
import com.miterix.milo.milo.helper.OssUploadListener;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.web.HeaderBar;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.milo.milo.mine.widget.SecretPicAdapter;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.widget.picker.ActivityResultHandler;
import com.dordeno.mobile.component.oss.OssManager;
import com.dordeno.vivashow.library.commonutils.BitmapUtils;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Keeps covers, the adapter and selectedPosition in step. Both the delete handler and saveCover
 * change covers by index and then redraw the adapter, so a slot index means the same item in both.
 */
public class EditSecretActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true only after the server accepts a delete or a save. Both back paths read it to
     * decide whether to post the edited list.
     */
    public boolean hasChanges;
    public SecretPicAdapter coverAdapter;
    public List<MiloSecretPicBean> covers;
    public String TAG = "upLoad";
    public RecyclerView recyclerView;
    private UserInfoBean userInfo;
    private RegisterBean registerBean;
    /**
     * Written when a grid item is clicked and read much later in saveCover, after the picker and
     * uploads finish. The new media therefore replaces whichever slot was tapped last.
     */
    private int selectedPosition;
    /**
     * Holds the last frame taken from a picked video, so the next frame can recycle it before
     * replacing it.
     */
    private Bitmap videoFrame = null;
    /**
     * Set by the image picker callback just before uploadImage runs, which reads it as the file to
     * upload.
     */
    private String pendingImagePath;
    private ActivityResultHandler mediaPicker;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_edit_anchor_info;
    }

    @Override
    protected void afterInject() {
        // Sets up the OSS client before any upload can start from this screen.
        OssManager.init(getApplicationContext(), null);
        Intent intent = getIntent();
        // The list passed in may be replaced once loadSecrets gets its reply.
        covers = (ArrayList<MiloSecretPicBean>) intent.getSerializableExtra("secrets");
        registerBean = UserManager.loadRegisterBean(this);
        // If there is no registered user, the screen stops here after a toast. The picker, grid
        // and back handler are then never set up, which is why onActivityResult checks mediaPicker
        // for null.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }

        initMediaPicker();
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.setTitle("Edit");
        headerBar.hideSaveButton();
        recyclerView = findViewById(AppResources.ViewIds.recyclerView);
        TextView tv_photo = findViewById(AppResources.ViewIds.tv_photo);
        tv_photo.setText("Secrets");
        // Applies 4 dp of spacing on all four sides of each cell in the 3-column grid.
        int space = ScreenUtils.dpToPx(this, 4);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space, space, space, space));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(gridLayoutManager);
        coverAdapter = new SecretPicAdapter(covers, true);
        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Records the slot before the picker opens, because the upload result comes back
                // asynchronously and saveCover needs to know which slot it replaces.
                selectedPosition = position;
                pickImage();
            }
        });
        coverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int i = view.getId();
                // Only the close icon inside a cell acts. It sends one edit entry that carries the
                // slot's sort, flag 0 and type 0, with no address, together with the id to delete.
                if (i == AppResources.ViewIds.iv_close) {
                    LoadingDialog.getInstance(mContext).show();
                    MiloEditAo item = new MiloEditAo();
                    item.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
                    item.token = UserManager.loadRegisterBean(mContext).token;
                    List<MiloEditAo.EditItem> list = new ArrayList<>();
                    MiloEditAo.EditItem e = new MiloEditAo.EditItem();
                    e.sort = covers.get(position).sort;
                    e.flag = 0;
                    e.type = 0;
                    list.add(e);
                    Gson gsonBuild = new Gson();
                    item.deleteId = covers.get(position).id;// 刪除的那張圖片id，
                    item.newAddress = gsonBuild.toJson(list);
                    MineApi.getConfigMap(item, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            LoadingDialog.getInstance(mContext).hide();
                            if (userInfo.isAnchor()) {
                                ToastUtils.showMessage(AppContextHolder.getContext().getString(AppResources.StringResources.str_success_post));
                            }
                            hasChanges = true;
                            if (null != adapter && null != covers) {
                                // Removing the item and appending a placeholder keeps the slot
                                // count the same. For example, with 6 slots, deleting index 1
                                // shifts indexes 2–5 down one and leaves a placeholder at index 5.
                                covers.remove(position);
                                covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            super.onError(errorCode, message);
                            LoadingDialog.getInstance(mContext).hide();
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(coverAdapter);
        // Called after the adapter is attached, so its reply can swap the data in through
        // setNewData.
        loadSecrets(userInfo.userId);

        headerBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no server change, the header back button just closes the screen and posts
                // nothing.
                if (hasChanges)
                    postEditResult();
                else finish();

            }
        });

    }

    /**
     * Removes placeholder slots by URL before posting. For example, 4 real items and 2
     * placeholders post a list of 4. The screen finishes right after the event is posted.
     */
    private void postEditResult() {
        List<MiloSecretPicBean> normalImageCovers = new ArrayList<>();
        if (null == covers)
            return;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(SecretPicAdapter.PLACEHOLDER_URL)) {
                normalImageCovers.add(covers.get(i));
            }
        }

        // Copies the filtered items into an ArrayList for the event's secrets field.
        ArrayList<MiloSecretPicBean> imageBeans = new ArrayList<>();
        for (MiloSecretPicBean bean : normalImageCovers) {
            imageBeans.add(bean);
        }
        MiloEventPhotoEdit edit = new MiloEventPhotoEdit();
        edit.secrets = imageBeans;
        EventBus.getDefault().post(edit);
        finish();
        Log.e("covers", imageBeans.toString());

    }

    /**
     * Asks for page 1 with up to 10 items and pads the list to at least 6 slots. A reply of 4
     * pictures gets 2 placeholders with sort 4 and 5. A null reply becomes 6 placeholders with
     * sort 0 to 5, and more than 6 are kept as they are.
     */
    private void loadSecrets(String anchorId) {
        MiloEditAo item = new MiloEditAo();
        item.userId = anchorId;
        item.token = UserManager.loadRegisterBean(this).token;
        item.page = 1;
        item.pageSize = 10;
        item.allAction = 1;
        MineApi.getAlbums(item, new RetrofitCallback<List<MiloSecretPicBean>>() {
            @Override
            public void onSuccess(List<MiloSecretPicBean> milosecretModel) {

                if (milosecretModel == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL, i));
                    }
                } else {
                    covers = milosecretModel;
                }

                // Padding runs after the null branch too, but a null reply already has 6 items, so
                // the loop adds nothing in that case.
                if (covers.size() < 6) {
                    int blankCovers = 6 - covers.size();
                    for (int i = 0; i < blankCovers; i++) {
                        covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL, covers.size()));
                    }
                }

                // The adapter is only touched once it exists. The list goes to it through setNewData.
                if (coverAdapter != null)
                    coverAdapter.setNewData(covers);
            }
        });
    }

    //upload image is at least 2
    private boolean isImageCountInsufficient() {
        int imageCount = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).equals(SecretPicAdapter.PLACEHOLDER_URL)) {
                imageCount++;
            }
        }
        // If fewer than two items are counted, a prompt is shown and true is returned. Otherwise
        // it returns false and shows nothing.
        if (imageCount < 2) {
            ToastUtils.show(AppResources.StringResources.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    private void pickImage() {
        // With storage permission already granted, the picker opens at once. Otherwise the
        // permission fragment opens it after the user grants access.
        if (hasStoragePermission()) {
            mediaPicker.openPicker(2);
        } else {
            storagePermissionTask();
        }
    }

    private void initMediaPicker() {
        mediaPicker = new ActivityResultHandler(this);
        mediaPicker.setImageCallback(new ActivityResultHandler.PhotoPickerCallback() {
            @Override
            public void onPicked(String path) {
                // The path goes into a field and the upload is posted to the UI thread, because
                // uploadImage shows a dialog and reads the activity state.
                pendingImagePath = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage();
                    }
                });
            }
        });

        mediaPicker.setVideoCallback(new ActivityResultHandler.PhotoPickerCallback() {
            @Override
            public void onPicked(String path) {
                // Reading the frame happens inside the Runnable given to ThreadUtils.execute2, not
                // in the picker callback itself.
                ThreadUtils.execute2(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever m = new MediaMetadataRetriever();
                        try {
                            m.setDataSource(path);
                            // The no-argument getFrameAtTime returns a representative frame. If it
                            // returns null or throws, nothing is uploaded and no dialog is shown.
                            Bitmap bitmap = m.getFrameAtTime();
                            if (bitmap != null) {
                                checkAndUploadFrame(path, bitmap);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                m.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public void checkAndUploadFrame(final String path, final Bitmap videoFrame) {
        // Recycles the previous frame only when it is a different, still-live bitmap slot. The new
        // frame then becomes the one that is kept.
        if (this.videoFrame != null && !this.videoFrame.isRecycled()) {
            this.videoFrame.recycle();
        }
        this.videoFrame = videoFrame;
        // Saves the frame to the picker's frame path on an IO thread. The filter drops a failed
        // save, so the video is only uploaded once its preview file exists.
        Flowable.just(this.videoFrame)
                .map(new Function<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap videoFrame) throws Exception {
                        return BitmapUtils.saveBitmap(videoFrame, mediaPicker.getFramePath());
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isChecked) throws Exception {
                        return isChecked;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Switches back to the UI thread because uploadVideo shows a dialog and
                        // checks the activity state.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadVideo(path, mediaPicker.getFramePath());
                            }
                        });
                    }
                });
    }

    private void uploadImage() {
        // Returns early if the activity is finishing or destroyed, so no dialog is shown on a
        // closing window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LoadingDialog.getInstance(mContext).show();
        MiloOssUploader.getInstance().uploadHeadImage(pendingImagePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String localFilePath, final String uploadResultUrl) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // An image slot is saved as type 0 with an empty video address, so
                        // saveCover does not set videoAddress.
                        saveCover(uploadResultUrl, 0, "");
                    }
                });
            }

            @Override
            public void onUploadFailed(String localFilePath, int code, String message) {
                // The failure callback may arrive off the main thread, so the toast and the dialog
                // hide are moved onto the main thread.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(mContext).hide();
                    }
                });
            }
        });
    }

    private void uploadVideo(final String localFilePath, final String preViewUrl) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        LoadingDialog.getInstance(mContext).show();
        // Uploads in two steps: the video file first, then its saved frame. saveCover runs only
        // when both succeed, using the frame URL as the cover and the video URL as the video
        // address. A failure at either step shows the network error and hides the dialog.
        MiloOssUploader.getInstance().uploadHeadVideo(localFilePath, new OssUploadListener() {
            @Override
            public void onUploadSuccess(String localFilePath, final String uploadResultUrl) {
                MiloOssUploader.getInstance().uploadHeadImage(preViewUrl, new OssUploadListener() {
                    @Override
                    public void onUploadSuccess(String localFilePath, final String previewUrl) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Type 1 marks this slot as a video, whose preview comes from the
                                // uploaded frame.
                                saveCover(previewUrl, 1, uploadResultUrl);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(String localFilePath, int code, String message) {
                        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
                    }
                });
            }

            @Override
            public void onUploadFailed(String localFilePath, int code, String message) {
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(mContext).hide();
                    }
                });
            }
        });
    }

    //type:0image 1video
    private void saveCover(final String coverData, final int type, String videoAddress) {
        LoadingDialog.getInstance(mContext).show();
        MiloEditAo item = new MiloEditAo();
        item.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
        item.token = UserManager.loadRegisterBean(mContext).token;
        List<MiloEditAo.EditItem> list = new ArrayList<>();
        MiloEditAo.EditItem e = new MiloEditAo.EditItem();
        // The new entry reuses the tapped slot's sort, so the server puts it in the same grid
        // position. deleteId names the item it replaces.
        e.sort = covers.get(selectedPosition).sort;
        if (!TextUtils.isEmpty(videoAddress)) {
            e.videoAddress = videoAddress;
        }
        e.address = coverData;
        e.flag = 0;
        e.type = type;
        list.add(e);
        Gson gsonBuild = new Gson();
        item.deleteId = covers.get(selectedPosition).id;// 刪除的那張圖片id，
        item.newAddress = gsonBuild.toJson(list);
        MineApi.getConfigMap(item, new RetrofitCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
                // Returns before touching the UI or the list if the activity is already closing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (userInfo.isAnchor()) {
                    ToastUtils.showMessage(AppContextHolder.getContext().getString(AppResources.StringResources.str_success_post));
                }
                LoadingDialog.getInstance(mContext).hide();
                hasChanges = true;
                if (null != coverAdapter && null != covers) {
                    MiloSecretPicBean coverItem = new MiloSecretPicBean(coverData);
                    if (stringStringMap != null) {
                        // The server's new id is the first value in addIdAll. For example, "57,58"
                        // gives id "57".
                        String addIdAll = stringStringMap.get("addIdAll");
                        String[] str = addIdAll.split(",");
                        coverItem.id = str[0];
                    }
                    // Replaces the slot in place. Removing and then inserting at the same index
                    // keeps every other slot where it was.
                    covers.remove(selectedPosition);
                    coverItem.setType(type);
                    covers.add(selectedPosition, coverItem);
                    coverAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Besides the parent's error handling, only the dialog is closed here. The list
                // and hasChanges stay as they were.
                super.onError(errorCode, message);
                LoadingDialog.getInstance(mContext).hide();
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so the picker does not open twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        pickImage();

    }

    @Override
    public void onBackPressed() {
        // When there are changes, posts the edited list and finishes before the default back
        // handling runs.
        if (hasChanges)
            postEditResult();
        super.onBackPressed();

    }

    /**
     * The request code 123 here matches the one in the PermissionRequest below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // Asks for storage permission through a proxy fragment. If granted, the picker opens with
        // argument 1. If denied, nothing happens and the slot stays unchanged.
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(new PermissionRequest(
                        PermissionConstants.STORAGE_PERMISSIONS, 123, "FillUserInfo", 1002),
                new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        mediaPicker.openPicker(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    }
                });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Commits right away, even after state is saved, so the permission request starts in the
        // same call.
        transaction.add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to mediaPicker, which sends them to the image or video callbacks
        // set in initMediaPicker.
        if (mediaPicker != null)
            mediaPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
