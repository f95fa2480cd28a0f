/*
 * Shows the signed-in user's album as a three-column grid that is always padded to at least six
 * slots, using placeholder entries for empty ones. Tapping a slot opens a photo picker, asking for
 * storage permission first if needed. The picked file is uploaded through MiloOssUploader, and its
 * remote path is then sent through MineApi.getSettingsMap to replace that slot on the server.
 * Tapping a slot's close icon deletes it on the server and moves a placeholder to the end of the
 * grid. The covers list backs the adapter, selectedIndex carries the tapped slot from the click to
 * the upload callback, and hasChanged decides whether leaving the screen posts the remaining real
 * photos as a MiloEventPhotoEdit on EventBus.
 */
package com.miterix.milo.milo.mine.edit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.LoadingDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.MiloOssUploader;
import com.miterix.milo.milo.helper.OssUploadListener;
import com.miterix.milo.milo.mine.web.HeaderBar;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.milo.milo.mine.widget.SecretPicAdapter;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.widget.photo.ActivityResultHandler;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditAlbumActivity extends BaseActivity implements View.OnClickListener {
    public String TAG = "upLoad";
    private RegisterBean registerBean;
    private UserInfoBean userInfo;
    /**
     * This is the same list instance the adapter shows once loadAlbum has run, so the in-place
     * remove and add calls below change the grid directly.
     */
    public List<MiloSecretPicBean> covers;
    public SecretPicAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Written on every item click and read only after a later upload succeeds, so it picks which
     * slot the new photo replaces.
     */
    private int selectedIndex;
    private ActivityResultHandler photoPicker;
    private String pickedPath;
    /**
     * Set only after a server update succeeds. Both back paths check it to decide whether to post
     * the edited album.
     */
    public boolean hasChanged;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_edit_anchor_info;
    }

    @Override
    protected void afterInject() {
        // Whatever list the intent carries is replaced as soon as loadAlbum succeeds. Until then
        // it may be null if no "albums" extra was passed.
        covers = (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("albums");

        // If no stored user is found, the method returns before the picker, grid, adapter and back
        // handler are built, so the screen stays empty.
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

        initPhotoPicker();
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.setTitle("Edit");
        headerBar.hideSaveButton();
        recyclerView = findViewById(AppResources.ViewIds.recyclerView);
        TextView tv_photo = findViewById(AppResources.ViewIds.tv_photo);
        tv_photo.setText("Album");
        int spanCount = 3; // 3 columns
        // The same 4dp value is used for all four sides of each cell.
        int spacing = ScreenUtils.dp2px(this, 4);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, spacing, spacing, spacing));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with no data; loadAlbum supplies the padded list later.
        adapter = new SecretPicAdapter(null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the close icon inside a cell is handled as a child click; a tap on the cell
                // itself goes to the item click listener.
                if (view.getId() == AppResources.ViewIds.iv_close) {
                    LoadingDialog.getInstance(mContext).show();
                    MiloEditAo ao = new MiloEditAo();
                    ao.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
                    ao.token = UserManager.loadRegisterBean(mContext).token;
                    List<MiloEditAo.EditItem> addressInfo = new ArrayList<>();
                    MiloEditAo.EditItem item = new MiloEditAo.EditItem();
                    // A delete sends an item with only the slot's sort and no address, plus the
                    // slot id as deleteId.
                    item.sort = covers.get(position).sort;
                    addressInfo.add(item);
                    Gson gson = new Gson();
                    ao.deleteId = covers.get(position).id;
                    ao.newAddress = gson.toJson(addressInfo);
                    ao.allAction = 1;
                    MineApi.getSettingsMap(ao, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            // The response can arrive after the screen has closed, so the dialog
                            // and list are left alone in that case.
                            if (!EditAlbumActivity.this.isDestroyed() && !EditAlbumActivity.this.isFinishing()) {
                                LoadingDialog.getInstance(mContext).hide();
                                if (userInfo.isAnchor()) {
                                    ToastUtils.show(AppResources.StringResources.str_success_post);
                                }
                                hasChanged = true;
                                if (adapter != null && covers != null) {
                                    // Removing the slot and appending a placeholder keeps the
                                    // count unchanged. For example, deleting position 1 of [A, B,
                                    // C, P, P, P] gives [A, C, P, P, P, P].
                                    covers.remove(position);
                                    covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL));
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            if (!EditAlbumActivity.this.isDestroyed() && !EditAlbumActivity.this.isFinishing()) {
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Placeholder slots reach this path too, so picking into an empty slot sends that
                // placeholder's sort and id with the upload.
                selectedIndex = position;
                choosePhoto();
            }
        });
        recyclerView.setAdapter(adapter);
        // Called after setAdapter so the success callback finds the adapter ready to take the
        // data.
        loadAlbum(userInfo.userId);
        headerBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChanged) {
                    saveAndExit();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Placeholders are identified by URL equality and dropped, so only real photos are posted. For
     * example, [A, P, B, P, P, P] posts [A, B]. The event is posted before finish.
     */
    private void saveAndExit() {
        List<MiloSecretPicBean> albums = new ArrayList<>();
        ArrayList<MiloSecretPicBean> mCovers = new ArrayList<>();
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(SecretPicAdapter.PLACEHOLDER_URL)) {
                mCovers.add(covers.get(i));
            }
        }
        for (MiloSecretPicBean item : mCovers) {
            albums.add(item);
        }
        MiloEventPhotoEdit edit = new MiloEventPhotoEdit();
        edit.albums = albums;
        org.greenrobot.eventbus.EventBus.getDefault().post(edit);
        finish();
    }

    /**
     * Asks for the first page of ten album entries. Only onSuccess is handled, so on failure
     * covers keeps whatever the intent supplied.
     */
    private void loadAlbum(String userId) {
        MiloEditAo ao = new MiloEditAo();
        ao.userId = userId;
        ao.token = UserManager.loadRegisterBean(this).token;
        ao.page = 1;
        ao.pageSize = 10;
        ao.allAction = 1;
        MineApi.getSecrets(ao, new RetrofitCallback<List<MiloSecretPicBean>>() {
            @Override
            public void onSuccess(List<MiloSecretPicBean> modelBeans) {
                // A null reply becomes six placeholders with sort values 0 to 5.
                if (modelBeans == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL, i));
                    }
                } else {
                    covers = modelBeans;
                }
                if (covers.size() < 6) {
                    int missing = 6 - covers.size();
                    for (int i = 0; i < missing; i++) {
                        // Each added placeholder's sort is the list size at the moment it is
                        // added. For example, four real entries get placeholders with sorts 4 and
                        // 5. Lists that already have six or more entries are kept unchanged.
                        covers.add(new MiloSecretPicBean(SecretPicAdapter.PLACEHOLDER_URL, covers.size()));
                    }
                }
                if (adapter != null) {
                    adapter.setNewData(covers);
                }
            }
        });
    }

    /**
     * A true result means fewer than two real photos remain, and the user is shown a prompt to add
     * images.
     */
    private boolean validatePhotoCount() {
        int count = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(SecretPicAdapter.PLACEHOLDER_URL)) {
                count++;
            }
        }
        if (count < 2) {
            com.dordeno.vivashow.library.commonutils.ToastUtils.show(AppResources.StringResources.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }

        choosePhoto();
    }

    @Override
    public void onBackPressed() {
        // saveAndExit posts the event and finishes; the default back handling still runs
        // afterwards.
        if (hasChanged) {
            saveAndExit();
        }
        super.onBackPressed();
    }

    private void choosePhoto() {
        if (hasStoragePermission()) {
            // The picker is opened with argument 1, the same value the permission callback passes.
            photoPicker.openPicker(1);
            return;
        }
        storagePermissionTask();
    }

    /**
     * The annotation's code matches the request code 123 passed to PermissionRequest below. The
     * fragment callback also opens the picker on grant, while a denial does nothing.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionRequest request = new PermissionRequest(PermissionConstants.STORAGE_PERMISSIONS, 123,
                "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(request, new XYPermissionProxyFragment.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                photoPicker.openPicker(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // The proxy fragment is added at once, and the add is still allowed if the activity state
        // has already been saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
    }


    /**
     * Must run before any choosePhoto call, which is why afterInject sets up the picker before
     * building the grid.
     */
    private void initPhotoPicker() {
        photoPicker = new ActivityResultHandler(this);
        photoPicker.setPhotoPickerCallback(new ActivityResultHandler.PhotoPickerCallback() {
            @Override
            public void onPhotoPicked(String path) {
                // The path is kept in a field because uploadPickedPhoto takes no arguments. The
                // upload is moved to the UI thread, where it shows the loading dialog.
                pickedPath = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadPickedPhoto();
                    }
                });
            }
        });
    }

    /**
     * Uploads the picked file, then on the UI thread sends the new remote address together with
     * the old slot's sort and id so the server replaces that slot.
     */
    private void uploadPickedPhoto() {
        LoadingDialog.getInstance(mContext).show();
        MiloOssUploader.getInstance().uploadHeadImage(pickedPath, new OssUploadListener() {

            @Override
            public void onUploadSuccess(String localPath, final String ossPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MiloEditAo ao = new MiloEditAo();
                        ao.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
                        ao.token = UserManager.loadRegisterBean(mContext).token;
                        List<MiloEditAo.EditItem> addressInfo = new ArrayList<>();
                        MiloEditAo.EditItem item = new MiloEditAo.EditItem();
                        item.sort = covers.get(selectedIndex).sort;
                        item.address = ossPath;
                        addressInfo.add(item);
                        Gson gson = new Gson();
                        ao.deleteId = covers.get(selectedIndex).id;
                        ao.newAddress = gson.toJson(addressInfo);
                        ao.allAction = 1;
                        MineApi.getSettingsMap(ao, new RetrofitCallback<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> stringStringMap) {
                                LoadingDialog.getInstance(mContext).hide();
                                hasChanged = true;
                                if (userInfo.isAnchor()) {
                                    ToastUtils.show(AppResources.StringResources.str_success_post);
                                }
                                if (adapter != null && covers != null) {
                                    MiloSecretPicBean secretPicBean = new MiloSecretPicBean(ossPath);
                                    // The new entry's id is the first comma-separated value of
                                    // "addIdAll". For example, "51,52" gives "51". Without an id,
                                    // a later delete of this slot would send no deleteId.
                                    if (stringStringMap != null) {
                                        String addIdAll = stringStringMap.get("addIdAll");
                                        String[] split = addIdAll.split(",");
                                        secretPicBean.id = split[0];
                                    }
                                    // Remove and re-insert at the same index replace the slot in
                                    // place, so grid order and size stay the same.
                                    covers.remove(selectedIndex);
                                    covers.add(selectedIndex, secretPicBean);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                LoadingDialog.getInstance(mContext).hide();
                            }

                            // The dialog is also hidden in onFinish, so it closes whether the call
                            // succeeds or fails.
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                LoadingDialog.getInstance(mContext).hide();
                            }
                        });
                    }
                });
            }

            @Override
            public void onUploadFailed(String localPath, int errorCode, String message) {
                // The failure callback may come off the main thread, so the toast and dialog are
                // moved to the main thread through a one-item Observable.
                Observable.just(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                showNetworkError(aBoolean);
                            }

                            private void showNetworkError(Boolean o) throws Exception {
                                Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
                                LoadingDialog.getInstance(mContext).hide();
                            }

                        });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the picker, which is what delivers the chosen path to
        // onPhotoPicked.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
