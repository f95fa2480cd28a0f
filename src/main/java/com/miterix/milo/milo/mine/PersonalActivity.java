/*
 * Shows a user's profile screen, either the signed-in user's own profile or another user's profile
 * named by the "userId" extra, with avatar, status, level, albums, secret photos and like, chat,
 * call and report actions. afterInject reads the extras and binds the views, then getData fills
 * the goddessDetail field. For another user, loadGoddessDetail fetches the detail, then
 * requestRemain fetches the live state and calls refreshView. For the own profile, getData builds
 * the detail from the stored user record and calls refreshView directly. refreshView renders that
 * shared field into the views and feeds showAlbums and showSecrets, which drive the two horizontal
 * lists. EventBus events and the edit screen's result later patch the same views in place.
 */
package com.miterix.milo.milo.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.LayoutDirectionUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.dialog.MutualLikeDialog;
import com.miterix.milo.milo.helper.LikeRecords;
import com.miterix.milo.milo.helper.ReportPopupWindow;
import com.miterix.milo.milo.home.GoddessPicAdapter;
import com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoAo;
import com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.MiloAppEventInformAo;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.edit.EditUserInfoActivity;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.permission.PermissionConstants;
import com.miterix.milo.milo.permission.PermissionRequest;
import com.miterix.milo.milo.permission.XYPermissionProxyFragment;
import com.miterix.milo.milo.values.ValueWrapper;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:个人信息页
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult when the editor opens; onActivityResult matches it,
     * together with RESULT_OK, before refreshing.
     */
    private static final int EDIT_REQUEST_CODE=1006;

    private ImageView backView,headerView,editView,sexView,onlineView;
    private TextView nameView,ageView,descriptionView,onlineStatusView,callMePriceView,centerTitleView
            ,callMeView,commentCountView,albumCountView,secretCountView,spareTextViewOne
            ,spareTextViewTwo,spareTextViewThree,spareTextViewFour,albumLabelView,secretLabelView,commentLabelView;

    private SimpleDraweeView likeGuideView;

    private LinearLayout albumTitleLayout,secretTitleLayout;
    private ImageView messageView;
    private RecyclerView albumRecyclerView,secretRecyclerView;
    private View buttonLayout;
    private View spareView;
    private Group callMeGroup;
    /**
     * Public like and dislike buttons; updateLikeState shows or hides their parent row, and
     * bindLikeClick and bindNotLikeClick attach their handlers.
     */
    public ImageView likeView, notLikeView;
    private ImageView secretIconView,albumIconView;
    private View likeParentView;
    private ConstraintLayout videoLayout;
    private GoddessPicAdapter secretAdapter;
    private AlbumAdapter albumAdapterField;
    /**
     * Profile currently shown. It stays null until getData builds it or the remote detail arrives,
     * so the click handlers check it before use, while refreshView and refreshAfterEdit expect it
     * to be set.
     */
    public MiloGoddessDetail goddessDetail;
    /**
     * anchorId comes from the "userId" extra. The others, and anchorId again, are overwritten from
     * the stored user record after an edit result or a user update event.
     */
    private String age,nickname,avatarUrl,anchorId;

    private UserInfoBean userInfoBean;

    int sex;
    private String from;
    /**
     * Dismissed in onStop when it has been set and is showing.
     */
    public PopupWindow popupWindow;
    /**
     * 表明 这是自己
     */
    private boolean isSelf = false;
    /**
     * 表明 编辑权限  是不是主播权限
     */
    public boolean canEdit;
    /**
     * Sent as appId when loadGoddessDetail fetches another user's detail.
     */
    private String targetAppId;

    @Override
    protected int getLayoutId() {
        return R.layout.live_onetoone_girl_detail;
    }

    @Override
    protected void afterInject() {
        // A missing "userId" extra leaves anchorId null, so the equals test below is false and the
        // screen loads as another user's profile.
        anchorId = getIntent().getStringExtra("userId");
        from = getIntent().getStringExtra("from");
        targetAppId = getIntent().getStringExtra("targetAppId");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        RegisterBean bean = UserManager.getRegisterBean(PersonalActivity.this);
        // Without a stored registration, or with a null user id, the screen finishes at once.
        // Returning here skips view binding and EventBus registration.
        if (null == bean) {
            finish();
            return ;
        }
        userInfoBean = bean.userInfo;
        if (userInfoBean.userId == null) {
            finish();
            return ;
        }
        if (userInfoBean.userId.equals(anchorId)) {
            isSelf = true;
        }
        backView = (ImageView) this.findViewById(R.id.iv_back);
        centerTitleView= (TextView) this.findViewById(R.id.tv_center);
        headerView = (ImageView) this.findViewById(R.id.iv_header);
        editView = (ImageView) this.findViewById(R.id.iv_edit);
        nameView = (TextView) this.findViewById(R.id.tv_name);

        descriptionView = (TextView) this.findViewById(R.id.live_onetoone_girl_descript);
        onlineStatusView = (TextView) this.findViewById(R.id.tv_online);
        onlineView = (ImageView) this.findViewById(R.id.iv_online);
        sexView = (ImageView) this.findViewById(R.id.iv_sex);
        ageView = (TextView) this.findViewById(R.id.tv_age);
        messageView = (ImageView) this.findViewById(R.id.iv_message);
        videoLayout = (ConstraintLayout) this.findViewById(R.id.iv_video);
        buttonLayout = this.findViewById(R.id.rl_btn);

        likeView = (ImageView) this.findViewById(R.id.iv_like);
        notLikeView =  this.findViewById(R.id.iv_not_like);
        likeParentView = this.findViewById(R.id.like_parent);


        callMeView =  this.findViewById(R.id.tv_call_me_1);

        callMeGroup = (Group) this.findViewById(R.id.call_me_group);
        callMePriceView =  this.findViewById(R.id.tv_call_me_price);

        // The album and secret title rows get their listeners in initListViews.
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        // Must run before getData, because refreshView uses secretAdapter, and showAlbums and
        // showSecrets skip their work while the adapters are null.
        initListViews();

        // Registered here and unregistered in onDestroy, so userUpdateEvent and getUpAnchorInfoAo
        // only fire while the screen exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        getData();
        // Start time that onDestroy uses to work out how long, in seconds, the screen was open.
        crateTime=System.currentTimeMillis();
    }

    /**
     * Binds the album and secret sections inside ll_parent_adapter and sets both lists to scroll
     * horizontally. The album list uses the local AlbumAdapter, and the secret list uses
     * GoddessPicAdapter backed by the details field.
     */
    private void initListViews() {
        View parentView = this.findViewById(R.id.ll_parent_adapter);
        albumTitleLayout = parentView.findViewById(R.id.ll_album_tilte);
        secretTitleLayout = parentView.findViewById(R.id.ll_secret_title);
        albumTitleLayout.setOnClickListener(this);
        secretTitleLayout.setOnClickListener(this);
        albumCountView = parentView.findViewById(R.id.tv_album_nums);
        //追加 分隔箭头 和  标题 以便于更换 阿拉伯样式
        secretIconView = parentView.findViewById(R.id.iv_secret_girl_detail);
        albumIconView = parentView.findViewById(R.id.iv_album);
        secretLabelView = parentView.findViewById(R.id.tv_secret_girl_detail);
        albumLabelView = parentView.findViewById(R.id.tv_album_girl_detail);
        commentLabelView = parentView.findViewById(R.id.tv_comment_girl_detail);

        albumRecyclerView = parentView.findViewById(R.id.recyclerView_album);
        secretRecyclerView = parentView.findViewById(R.id.recyclerView_secret);
        secretCountView = parentView.findViewById(R.id.tv_secret_nums);
        commentCountView = parentView.findViewById(R.id.tv_commont_nums);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(mContext);
        layoutManager0.setOrientation(LinearLayoutManager.HORIZONTAL);
        albumRecyclerView.setLayoutManager(layoutManager);
        secretRecyclerView.setLayoutManager(layoutManager0);
        // The album adapter starts with no data; showAlbums later hands it lists through
        // setNewData.
        albumAdapterField = new AlbumAdapter(R.layout.metu_imageview_big, null);
        albumAdapterField.setOnItemClickListener(albumItemClickListener);
        albumRecyclerView.setAdapter(albumAdapterField);
        // Adds an 8dp gap on the right of each album item, as set in spacingDecoration.
        albumRecyclerView.addItemDecoration(spacingDecoration);



        // The secret adapter is built around this list. showSecrets clears and refills this same
        // object instead of replacing it, then notifies the adapter.
        details = new ArrayList<>();
        secretAdapter = new GoddessPicAdapter(this, details, true, anchorId);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Converts 18dp to pixels for the secret list's GridSpacingDecoration.
        int margin = ScreenUtils.dp2px(AppContextHolder.getContext(), 18);
        secretRecyclerView.addItemDecoration(new GridSpacingDecoration(0, margin, 0, 0));
        secretRecyclerView.setLayoutManager(layoutManager1);
        secretRecyclerView.setAdapter(secretAdapter);

    }

    /**
     * Fetches the current state of goddessDetail.vsId. refreshView is called right after the
     * request is queued, so the screen first renders with the detail's own status, and the
     * callback later rewrites only the status text and dot.
     */
    private void requestRemain() {
        BatchQueryRoleAndStateInfoAo ao=new BatchQueryRoleAndStateInfoAo();
        ao.ids=goddessDetail.vsId;
        // The request sends a time of "0" together with the viewer's user id.
        ao.time=String.valueOf(0);
        ao.userId= UserManager.getUserId();
        MineApi.queryRoleAndState(ao, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
            @Override
            public void onSuccess(List<BatchQueryRoleAndStateInfoBean> data) {
                // On a null or empty reply, the status already shown from the detail is kept.
                if (null == data || data.size() <= 0) {
                    return;
                }

                // Only the first entry is used, and its state must be numeric text. The value is
                // also cached in UserSession.anchorStatusMap under the vsId, so other screens can
                // read it.
                goddessDetail.setStatus(Integer.parseInt(data.get(0).state));
                UserSession.anchorStatusMap.put(goddessDetail.vsId, String.valueOf(goddessDetail.getStatus()));
                // 0 gives online with a green dot, 1 busy with a red dot, 2 offline with a gray
                // dot; any other value leaves the views as they were.
                switch (goddessDetail.getStatus()) {
                    case 0:
                        onlineStatusView.setText(getResources().getString(R.string.str_online));
                        onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_green));
                        break;
                    case 1:
                        onlineStatusView.setText(getResources().getString(R.string.str_busy));
                        onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_red));
                        break;
                    case 2:
                        onlineStatusView.setText(getResources().getString(R.string.str_offline));
                        onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_gray));
                        break;
                }
            }
        });
        refreshView();
    }

    /**
     * For the own profile, queues two paged requests (page 1, 10 per page, allAction 1) that share
     * one request object, then builds the detail locally and renders it at once. For another user,
     * it hands off to loadGoddessDetail.
     */
    private void getData() {
        if (isSelf) {
            MiloEditAo ao = new MiloEditAo();
            ao.userId = anchorId;
            ao.token = UserManager.getRegisterBean(PersonalActivity.this).token;
            ao.page = 1;
            ao.pageSize = 10;
            ao.allAction = 1;
            MineApi.getAlbums(ao, new RetrofitCallback<List<MiloSecretPicBean>>() {
                @Override
                public void onSuccess(List<MiloSecretPicBean> albums) {
                    showSecrets(albums);
                }
            });
            MineApi.getSecrets(ao, new RetrofitCallback<List<MiloSecretPicBean>>() {
                @Override
                public void onSuccess(List<MiloSecretPicBean> albums) {
                    showAlbums(albums);
                }
            });
            // The locally built detail has a single cover, the own head image, so refreshView's
            // album list shows that one picture until a request's results replace it.
            MiloGoddessDetail goddessDetail = new MiloGoddessDetail();
            List<String> covers = new ArrayList<>();
            covers.add(userInfoBean.headImg);
            goddessDetail.grade=userInfoBean.level;
            goddessDetail.vsId=userInfoBean.id+"";
            goddessDetail.setDescription(userInfoBean.extendInfo);
            goddessDetail.setNickName(userInfoBean.nickname);
            // getAge returns text that must parse as an int here.
            goddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
            goddessDetail.setDescription(userInfoBean.extendInfo);
            goddessDetail.setGender(userInfoBean.sex);
            goddessDetail.setHeadImg(userInfoBean.headImg);
            // Status 0 makes the own profile always show as online.
            goddessDetail.setStatus(0);
            goddessDetail.setCovers(covers);
            this.goddessDetail = goddessDetail;
            refreshView();
        } else {
            loadGoddessDetail(String.valueOf(anchorId));
        }
    }

    /**
     * Hides the secret title and list for a null or empty input. Otherwise it copies the items
     * into details and shows the count; three items show "3". The adapter is notified in both
     * cases, so clearing the list also clears the screen.
     */
    private void showSecrets(List<MiloSecretPicBean> secrets) {
        if (secretAdapter != null) {
            details.clear();
            if (null == secrets || secrets.isEmpty()) {
                secretTitleLayout.setVisibility(View.GONE);
                secretRecyclerView.setVisibility(View.GONE);
            } else {
                details.addAll(secrets);
                secretTitleLayout.setVisibility(View.VISIBLE);
                secretRecyclerView.setVisibility(View.VISIBLE);
                secretCountView.setText(String.valueOf(secrets.size()));
            }
            secretAdapter.notifyDataSetChanged();
        }
    }
    private List<MiloSecretPicBean> details;

    /**
     * Same visibility rule as showSecrets. The list, null included, is handed straight to the
     * adapter through setNewData, so the adapter then holds the caller's list.
     */
    private void showAlbums(List<MiloSecretPicBean> albums) {
        if (albumAdapterField != null) {
            if (null == albums || albums.isEmpty()) {
                albumRecyclerView.setVisibility(View.GONE);
                albumTitleLayout.setVisibility(View.GONE);
            } else {
                albumRecyclerView.setVisibility(View.VISIBLE);
                albumTitleLayout.setVisibility(View.VISIBLE);
                albumCountView.setText(String.valueOf(albums.size()));
            }
            albumAdapterField.setNewData(albums);
        }
    }

    /**
     * Sends the target user id and target app id together with the viewer's app id, user id and
     * token. On success, stores the reply or a fallback, registers its vsId, nickname and avatar
     * with the IM service for conversation display, then calls requestRemain.
     */
    private void loadGoddessDetail(final String userId) {
        MiloEditAo ao = new MiloEditAo();
        ao.userId = userId;
        ao.appId = targetAppId;
        ao.consumerAppId = AppConfig.getAppId();
        ao.consumerUserId=UserManager.getRegisterBean(mContext).userInfo.userId;
        ao.token = UserManager.getRegisterBean(PersonalActivity.this).token;
        MineApi.getGoddessDetail(ao, new RetrofitCallback<MiloGoddessDetail>() {
            @Override
            public void onSuccess(MiloGoddessDetail goddessDetail) {
                if (null != goddessDetail) {
                    PersonalActivity.this.goddessDetail = goddessDetail;
                } else {
                    // When the reply body is null, the fallback is filled from the signed-in
                    // user's own record, including a one-item cover list, so refreshView still has
                    // covers to render.
                    MiloGoddessDetail goddessDetail1 = new MiloGoddessDetail();
                    List<String> covers = new ArrayList<>();
                    covers.add(userInfoBean.headImg);
                    goddessDetail1.setDescription(userInfoBean.extendInfo);
                    goddessDetail1.setNickName(userInfoBean.nickname);
                    goddessDetail1.setAge(Integer.parseInt(userInfoBean.getAge()));
                    goddessDetail1.setDescription(userInfoBean.extendInfo);
                    goddessDetail1.setGender(userInfoBean.sex);
                    goddessDetail1.setHeadImg(userInfoBean.headImg);
                    goddessDetail1.vsId=userInfoBean.id+"";
                    goddessDetail1.setCovers(covers);
                    PersonalActivity.this.goddessDetail = goddessDetail1;
                }
                // Reads the field, not the callback parameter, so this works for both the reply
                // and the fallback.
                ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(PersonalActivity.this.goddessDetail.vsId, PersonalActivity.this.goddessDetail.getNickName(), PersonalActivity.this.goddessDetail.getHeadImg());
                requestRemain();
            }
        });

    }

    /**
     * Renders goddessDetail into the views; goddessDetail must be non-null. A null cover list
     * skips the whole profile block, but the buttons, like state, level icon and ID row are still
     * set after it. Returning while the activity is finishing keeps late callbacks from touching
     * dead views.
     */
    private void refreshView() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (null != goddessDetail.getCovers()) {
            secretAdapter.setGoddessDetail(goddessDetail);
            // 显示简介
            if (TextUtils.isEmpty(goddessDetail.getDescription())) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(goddessDetail.getDescription());
            }
            // In right-to-left layouts the arrows and back icon are turned 180 degrees and the
            // labels are right-aligned. The edit icon is turned only when it acts as the report
            // icon, that is when canEdit is false.
            if (LayoutDirectionUtils.isRtlLayout(mContext)) {
                secretIconView.setRotation(180f);
                albumIconView.setRotation(180f);
                backView.setRotation(180f);
                if (!canEdit) {
                    editView.setRotation(180f);
                }
                albumLabelView.setGravity(Gravity.RIGHT);
                secretLabelView.setGravity(Gravity.RIGHT);
                commentLabelView.setGravity(Gravity.RIGHT);
                descriptionView.setGravity(Gravity.RIGHT);
            }
            switch (goddessDetail.getStatus()) {
                case 0:
                    onlineStatusView.setText(getResources().getString(R.string.str_online));
                    onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_green));
                    break;
                case 1:
                    onlineStatusView.setText(getResources().getString(R.string.str_busy));
                    onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_red));
                    break;
                case 2:
                    onlineStatusView.setText(getResources().getString(R.string.str_offline));
                    onlineView.setBackground(getDrawable(R.drawable.live_onetoone_dot_gray));
                    break;
            }

            // Gender 0 shows the female icon; any other value shows the male icon.
            if (goddessDetail.getGender() == 0) {
                sexView.setBackground(getResources().getDrawable(R.drawable.live_onetoone_sex_female));
            } else {
                sexView.setBackground(getResources().getDrawable(R.drawable.live_onetoone_sex_male));
            }
            // When there is no head image, the avatar falls back to getCover.
            if (Utils.isEmpty(goddessDetail.getHeadImg())) {
                ImageLoadUtils.loadGlideUrl(headerView, goddessDetail.getCover());
            } else {
                ImageLoadUtils.loadGlideUrl(headerView, goddessDetail.getHeadImg());
            }
            centerTitleView.setText(goddessDetail.getNickName());
            nameView.setText(goddessDetail.getNickName());
            ageView.setText(", " + goddessDetail.getAge());

            // VIP viewers see the call price group; other viewers see the plain call label
            // instead.
            if (UserManager.isVip()) {
                callMeView.setVisibility(View.GONE);
                callMeGroup.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(goddessDetail.getPrice() + "")) {
                    callMePriceView.setText(goddessDetail.getPrice() + "");
                }
            } else {
                callMeView.setVisibility(View.VISIBLE);
                callMeGroup.setVisibility(View.GONE);
            }
            // Each cover URL becomes one album item; two covers give a two-item album list and a
            // count of "2".
            List<String> covers = goddessDetail.getCovers();
            List<MiloSecretPicBean> list = new ArrayList<>();
            for (int i = 0; i < covers .size(); i++) {
                list.add(new MiloSecretPicBean(covers.get(i)));
            }
            showAlbums(list);
            showSecrets(goddessDetail.getSecrets());

        }

        // canEdit is checked first, then isSelf. The buttonLayout visibility set here is
        // overwritten by updateLikeState just below, so the final state of that row comes from
        // there.
        if (canEdit) {
            buttonLayout.setVisibility(View.GONE);
            editView.setImageResource(R.drawable.live_onetoone_edit_goddess);
        } else if (isSelf) {
            editView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.VISIBLE);
            editView.setImageResource(R.drawable.iv_report);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        updateLikeState();
        if (!hasRendered) {
            hasRendered = true;
        }

        // Level 0 to 10 picks the matching icon, as set in setLevelIcon.
        ImageView levelIv = (ImageView) findViewById(R.id.iv_level);
        setLevelIcon(levelIv, goddessDetail.grade);

        TextView idView = (TextView) findViewById(R.id.tv_id);
        // The ID row is hidden when vsId is empty, but its text and copy listener are still set.
        if (TextUtils.isEmpty(goddessDetail.vsId)) {
            idView.setVisibility(View.GONE);
        } else {
            idView.setVisibility(View.VISIBLE);
        }
        idView.setText("ID:" + goddessDetail.vsId);
        // Tapping the ID copies the raw vsId, without the "ID:" prefix, to the clipboard and
        // confirms with a toast.
        idView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",goddessDetail.vsId);
                clipboard.setPrimaryClip(clip);
                ToastUtils.showText(getResources().getString(R.string.str_copy_succeeded));
            }
        });
    }

    /**
     * Maps level 0 to 10 to its own icon; any other value, such as -1 or 12, falls back to the
     * level 0 icon.
     */
    private void setLevelIcon(ImageView levelIv,int level) {
        if(level == 0) {
           levelIv.setImageResource(R.drawable.icon_level_0);
        } else if(level == 1) {
            levelIv.setImageResource(R.drawable.icon_level_1);
        } else if(level == 2) {
            levelIv.setImageResource(R.drawable.icon_level_2);
        } else if(level == 3) {
            levelIv.setImageResource(R.drawable.icon_level_3);
        } else if(level == 4) {
            levelIv.setImageResource(R.drawable.icon_level_4);
        } else if(level == 5) {
            levelIv.setImageResource(R.drawable.icon_level_5);
        } else if(level == 6) {
            levelIv.setImageResource(R.drawable.icon_level_6);
        } else if(level == 7) {
            levelIv.setImageResource(R.drawable.icon_level_7);
        } else if(level == 8) {
            levelIv.setImageResource(R.drawable.icon_level_8);
        } else if(level == 9) {
            levelIv.setImageResource(R.drawable.icon_level_9);
        } else if(level == 10){
            levelIv.setImageResource(R.drawable.icon_level_10);
        } else {
            levelIv.setImageResource(R.drawable.icon_level_0);
        }
    }

    private boolean hasRendered;
    /**
     * Created while the activity is built, so the delayed runnables below run on that same thread
     * and can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Picks which row is shown, in order: a like already recorded in LikeRecords shows the action
     * buttons; a viewer who is an anchor or VIP always gets the buttons; the own profile hides
     * both rows. On the first visit ever, the guide animation plays for 6 seconds, and the
     * preference flag is cleared at once, so later visits skip it.
     */
    private void updateLikeState() {
        if (null == goddessDetail) {
            return;
        }
        UserInfoBean info = UserManager.getRegisterBean(AppContextHolder.getContext()).userInfo;
        boolean isLiked = LikeRecords.isLiked(goddessDetail.vsId);
        if (isLiked) {
            buttonLayout.setVisibility(View.VISIBLE);
            likeParentView.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            likeParentView.setVisibility(View.VISIBLE);
        }
        if (null != info && (info.isAnchor() || info.isVip())) {
            buttonLayout.setVisibility(View.VISIBLE);
            likeParentView.setVisibility(View.GONE);
        }
        if (isSelf) {
            buttonLayout.setVisibility(View.GONE);
            likeParentView.setVisibility(View.GONE);
        }
        likeGuideView = (SimpleDraweeView) this.findViewById(R.id.iv_like_guide);
        if (SpUtils.getBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", true)) {
            likeGuideView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadResourceImage(likeGuideView, R.drawable.animation_like);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    likeGuideView.clearAnimation();
                    likeGuideView.setVisibility(View.GONE);
                }
            }, 6000);
            SpUtils.putBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", false);
            likeGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindLikeClick();
                }
            });
        }
        // Runs on every refresh, and each time replaces the previous listeners instead of adding
        // more.
        bindLikeClick();
        bindNotLikeClick();
    }

    /**
     * Hides the like row only. Nothing is recorded, so the row comes back on the next visit.
     */
    private void bindNotLikeClick() {
        notLikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeParentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A like plays the click animation, reports the event, shows a toast, records the like locally
     * and sets likeSent. After 1.5 seconds the animation is removed and resetLikeButton swaps in
     * the action buttons. LikeRecords makes later visits open with the buttons instead of the like
     * row.
     */
    private void bindLikeClick() {
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否重复点击
                if (likeSent) {
                    return;
                }
                likeGuideView.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadResourceImage(likeGuideView, R.drawable.click_like_animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        likeGuideView.clearAnimation();
                        likeGuideView.setVisibility(View.GONE);
                        resetLikeButton();
                    }
                }, 1500);
                trackLikeEvent();
                sendLikeEvent();
                ToastUtils.makeIconToast(AppContextHolder.getContext(),
                        getString(R.string.like_had_been_sent), R.drawable.iv_like)
                        .show();
                LikeRecords.addLike(goddessDetail.vsId);
                likeSent = true;
            }
        });
    }

    private void trackLikeEvent() {
        if (null == goddessDetail) {
            return;
        }
        Map<String, String> eventMap = new HashMap<>();
        //主播id
        eventMap.put("anchor_id", goddessDetail.vsId);
        //主播名
        eventMap.put("anchorname", goddessDetail.getNickName());
    }

    /**
     * Hides the like row and slides the action buttons up into place. The start offset of 1f
     * relative to itself means the row begins one full own height below its final spot and moves
     * up over 800ms.
     */
    private void resetLikeButton() {
        likeParentView.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(800);
        buttonLayout.startAnimation(translateAnimation);
    }

    private boolean likeSent = false;


    /**
     * Posts a mutual-like tip into the conversation with this user, then shows a dialog with their
     * avatar and name. Confirming closes the dialog and opens the chat.
     */
    private void showMatchDialog() {
        try {
            ServiceRouter.getService(IRongIMService.class).sendTipContent(String.valueOf(goddessDetail.vsId), getString(R.string.you_like_both));
            final MutualLikeDialog dialog = new MutualLikeDialog(this);
            dialog.setAvatar(goddessDetail.getHeadImg());
            dialog.setTitle(String.format(getResources().getString(R.string.like_eachother), goddessDetail.getNickName()));
            dialog.show();
            dialog.setClickListener(new MutualLikeDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    if (null == goddessDetail) {
                        return;
                    }
                    dialog.dismiss();
                    ServiceRouter.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
                }
            });

        } catch (Exception e) {

        }
    }
    /**
     * Reports "user_like_robot" with an extra JSON string holding robotAppId and robotUid, for
     * example {"robotAppId":"<app id>","robotUid":"<vsId>"}. robotAppId is taken from the
     * signed-in user's record. Only a successful report schedules the match dialog, 3 seconds
     * later.
     */
    private void sendLikeEvent() {
        RegisterBean info = UserManager.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = info.userInfo;
        MiloAppEventInformAo ao = new MiloAppEventInformAo();
        ao.appId = userInfo.appId;
        ao.userId = info.userInfo.userId;
        ao.event = "user_like_robot";
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("robotAppId", userInfo.appId);
        extraMap.put("robotUid", String.valueOf(goddessDetail.vsId));
        ao.extra = new Gson().toJson(extraMap);
        MineApi.reportEvent(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMatchDialog();
                    }
                }, 3000);
            }
        });
    }

    //记录时间
    private long crateTime;


    /**
     * Applied to the album list. Each item gets an 8dp right offset, so the gap follows every
     * item, including the last.
     */
    RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = DensityUtils.dp2px(mContext, 8.0F);
        }
    };

    /**
     * Opens the full-screen photo pager at the tapped position with the album's current data. A
     * null or empty list does nothing. userCategory is the value computed by the last click that
     * went through onClick.
     */
    BaseQuickAdapter.OnItemClickListener albumItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<MiloSecretPicBean> details = albumAdapterField.getData();
            if (null == details  || details.isEmpty()) {
                return;
            }
            ActivityNavigator.openSecretPicturePager(mActivity, (ArrayList<MiloSecretPicBean>) details, position, AppContextHolder.getContext().getResources().getString(R.string.str_albums),
                    goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from,goddessDetail.vsId);
        }
    };
    /**
     * Binds each album item as a thumbnail from its url and always hides the play icon, so album
     * items show as still pictures.
     */
    private class AlbumAdapter extends BaseQuickAdapter<MiloSecretPicBean, BaseViewHolder> {
        public AlbumAdapter(int layoutResId, List<MiloSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MiloSecretPicBean item) {
            ImageLoadUtils.loadCamdyThumbUrl((CamdyImageView) helper.getView(R.id.imageView), item.url);
            View ivPlay=helper.getView(R.id.iv_play);
            ivPlay.setVisibility(View.GONE);
        }
    }
    /**
     * "vip" or "not vip", recomputed on every click in onClick and passed on to the photo screens.
     */
    private String userCategory;
    int pageNo = 1;

    /**
     * Rapid repeat taps are dropped by ClickUtils.isFastClick. Each view is then handled by
     * identity; a view that matches none of the branches is ignored.
     */
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        userCategory = UserManager.getRegisterBean(PersonalActivity.this.mContext).userInfo.isVip() ? "vip" : "not vip";
        if (view.equals(backView)) {
            finish();
        } else if (view.equals(editView)) {
            // In edit mode, the current album and secret lists are handed to the editor as extras,
            // and the result comes back through onActivityResult. Otherwise the same icon anchors
            // the report popup.
            if (canEdit) {
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                intent.putExtra("albums", (ArrayList) albumAdapterField.getData());
                intent.putExtra("secrets", (ArrayList) secretAdapter.getItems());
                startActivityForResult(intent, EDIT_REQUEST_CODE);
            } else {
                ReportPopupWindow.showReportPopup(editView);
            }
        } else if (view.equals(messageView)) {
            startChat();
        } else if (view.equals(videoLayout)) {
            // The own profile cannot start a call with itself.
            if(isSelf){
                return;
            }
            startCall();
        } else if (view.equals(secretTitleLayout)) {
            // 打开查看大图列表
            if (null == secretAdapter || null == goddessDetail) {
                return;
            }
            ActivityNavigator.openPhotoList(mActivity, (ArrayList<MiloSecretPicBean>) secretAdapter.getItems(), AppContextHolder.getContext().getResources().getString(R.string.str_secrets),
                    goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from,goddessDetail.vsId);

        } else if (view.equals(albumTitleLayout)) {
            // 打开查看大图列表
            if (null == albumAdapterField || null == goddessDetail) {
                return;
            }
            ActivityNavigator.openPhotoList(mActivity, (ArrayList<MiloSecretPicBean>) albumAdapterField.getData(), AppContextHolder.getContext().getResources().getString(R.string.str_albums),
                    goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from,goddessDetail.vsId);

        }
    }


    /**
     * Opens an IM conversation with this user. It needs a non-empty vsId and nickname; if either
     * is missing, it shows a data-error toast and stops.
     */
    private void startChat() {
        if (goddessDetail == null) {
            return;
        }

        if (TextUtils.isEmpty(goddessDetail.vsId) || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(R.string.str_data_error);
            return;
        }

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("user_category", UserManager.getRegisterBean(PersonalActivity.this.mContext).userInfo.isVip() ? "vip" : "not vip");
        eventMap.put("anchorid", anchorId);
        eventMap.put("from",from);
        eventMap.put("anchorname", goddessDetail.getNickName());

        AccountAo ao = new AccountAo();
        UserInfoBean userInfo = UserManager.getRegisterBean(this).userInfo;
        if (null != userInfo) {
            ao.userId = userInfo.userId;
        }
        ServiceRouter.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
    }

    /**
     * True only when every permission in MEDIA_PERMISSIONS is granted.
     */
    private boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, PermissionConstants.MEDIA_PERMISSIONS);
    }

    /**
     * Adds a proxy fragment that asks for the media permissions under request code 123.
     * commitNowAllowingStateLoss attaches it synchronously, even after the state has been saved.
     * Both callbacks are empty.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(
                new PermissionRequest(PermissionConstants.MEDIA_PERMISSIONS, 123, "FillUserInfo", 1002), new XYPermissionProxyFragment.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    }
                });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();

    }

    /**
     * Starts a video call with this user and then reports a "details_page_call" event. Without
     * media permission it only asks for it and returns. Neither permission callback restarts the
     * call, so the user has to tap again after granting.
     */
    private void startCall() {
        if (goddessDetail == null) {
            return;
        }

        // 判断请求权限,没权限的时候请求权限
        if (!hasStoragePermission()) {
            storagePermissionTask();
            return;
        }

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("user_category", UserManager.getRegisterBean(PersonalActivity.this.mContext).userInfo.isVip() ? "vip" : "not vip");
        eventMap.put("anchorid", anchorId);
        eventMap.put("anchorname", goddessDetail.getNickName());
        eventMap.put("from",from);

        AccountAo ao = new AccountAo();
        UserInfoBean userInfo = UserManager.getRegisterBean(this).userInfo;
        if (null != userInfo) {
            ao.userId = userInfo.userId;
        }
        // The call is tagged with the source labels "FromPerson" and "FromUserCenter".
        ServiceRouter.getService(IArgoraService.class).startVideoCall(mActivity, goddessDetail.vsId, "FromPerson", "FromUserCenter");

        HashMap<String,String> personaltracker = new HashMap<String, String>();
        personaltracker.put("from","fromPersonActivity");
        personaltracker.put("ohterVsId",goddessDetail.vsId);
        // Lets later screens see that the last page was this profile.
        UserSession.lastPageTag ="fromPersonActivity";
        MiloAppEventInformAo callee = new MiloAppEventInformAo();
        callee.userId = UserManager.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        callee.event = "details_page_call";
        HashMap<String, String> calleeMap = new HashMap<>();
        calleeMap.put("robotAppId", UserManager.getRegisterBean(AppContextHolder.getContext()).userInfo.appId);
        calleeMap.put("robotUid", String.valueOf(goddessDetail.vsId));
        callee.extra = new Gson().toJson(calleeMap);
        MineApi.reportEvent(callee, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the own profile reacts, and only to a successful return from the editor. The cached
     * fields are reloaded from the stored user record before refreshAfterEdit applies them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isSelf) {
            return;
        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            // Update UI
            userInfoBean= UserManager.getRegisterBean(this).userInfo;
            anchorId= userInfoBean.userId;
            nickname=userInfoBean.nickname;
            age=userInfoBean.getAge();
            avatarUrl=userInfoBean.headImg;
            sex=userInfoBean.sex;
            refreshAfterEdit();

        }
    }

    /**
     * Runs on the main thread for every ValueWrapper event. It copies the stored user record
     * straight into the header views. A null headerView means afterInject has not bound the views
     * yet, so the event is skipped.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(ValueWrapper valueWrapper) {
        if (headerView != null) {
            userInfoBean= UserManager.getRegisterBean(this).userInfo;
            anchorId= userInfoBean.userId;
            nickname=userInfoBean.nickname;
            age=userInfoBean.getAge();
            avatarUrl=userInfoBean.headImg;
            sex=userInfoBean.sex;
            ImageLoadUtils.loadGlideUrl(headerView,avatarUrl);
            nameView.setText(nickname);
            ageView.setText(", "+age);
            descriptionView.setText(userInfoBean.extendInfo);
            centerTitleView.setText(nickname);
        }
    }
    /**
     * Replaces only the lists the event carries. A null list leaves that section as it is, while
     * an empty list hides it.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(MiloEventPhotoEdit upAnchorInfoAo) {
        if (upAnchorInfoAo.albums != null) {
            showAlbums(upAnchorInfoAo.albums);
        }
        if (upAnchorInfoAo.secrets != null) {
            showSecrets(upAnchorInfoAo.secrets);
        }
    }
    /**
     * Unregisters from EventBus so no event reaches a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        Map<String, String> eventMap = new HashMap<>();
        //停留时间
        eventMap.put("time", String.valueOf((System.currentTimeMillis() - crateTime) / 1000));
        if (goddessDetail != null && TextUtils.isEmpty(goddessDetail.vsId)) {
            //主播id
            eventMap.put("anchor_id", goddessDetail.vsId);
            eventMap.put("anchorname", goddessDetail.getNickName());
        }

    }

    /**
     * Redraws the secret list each time the screen returns to the front, for example after coming
     * back from the photo list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        secretAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the edited avatar, nickname and age to goddessDetail and to the header views. It
     * needs goddessDetail set and at least one cover, because the first cover is removed and
     * replaced by the new avatar. Anchors also reload the full detail from the server.
     */
    private void refreshAfterEdit() {
        goddessDetail.getCovers().remove(0);
        goddessDetail.getCovers().add(0,avatarUrl);
        goddessDetail.setHeadImg(avatarUrl);
        goddessDetail.setNickName(nickname);
        // age holds the text from getAge and must parse as an int.
        goddessDetail.setAge(Integer.parseInt(age));
        if (Utils.isEmpty(goddessDetail.getHeadImg())) {
            ImageLoadUtils.loadGlideUrl(headerView, goddessDetail.getCover());
        } else {
            ImageLoadUtils.loadGlideUrl(headerView, goddessDetail.getHeadImg());
        }
       nameView.setText(goddessDetail.getNickName());
        ageView.setText(", " + goddessDetail.getAge());
        centerTitleView.setText(nickname);
       descriptionView.setText(userInfoBean.extendInfo);
        if(userInfoBean.isAnchor()){
            loadGoddessDetail(anchorId);
        }
    }

    /**
     * Closes the popup when the screen leaves the foreground, so it does not stay attached to a
     * hidden window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
