/*
 * Shows one user's profile, taken from a MiloRoomBean, as a full-screen dialog with fade
 * animations. The constructor inflates the layout, binds views, registers with EventBus and starts
 * loading. For the signed-in user's own profile it fetches their secrets and albums and builds the
 * header from their stored info. For anyone else it fetches the profile detail and then queries
 * the online state. Each load path ends in refreshView, which fills the header, status, level,
 * album and secret sections and then lets updateActionButtons choose the like or chat/call
 * controls. goddessDetail holds the loaded profile, and several click handlers return early while
 * it is still null.
 */
package com.miterix.milo.milo.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.imageloader.LayoutDirectionUtils;
import com.miterix.milo.common.imageloader.ScreenUtils;
import com.miterix.milo.common.user.AppConfig;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.miterix.milo.common.widget.CamdyImageView;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.dialog.MutualLikeDialog;
import com.miterix.milo.milo.helper.LikeRecords;
import com.miterix.milo.milo.helper.ReportPopupWindow;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.mine.TagAdapter;
import com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoAo;
import com.miterix.milo.milo.mine.data.BatchQueryRoleAndStateInfoBean;
import com.miterix.milo.milo.mine.data.MiloAppEventInformAo;
import com.miterix.milo.milo.mine.data.MiloEditAo;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloGoddessDetail;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.edit.EditUserInfoActivity;
import com.miterix.milo.milo.mine.widget.GridSpacingDecoration;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.values.ValueWrapper;
import com.miterix.milo.milo.widget.other.TagCloudLayout;
import com.miterix.service.agora.IArgoraService;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.dordeno.vivashow.library.commonutils.DensityUtils;
import com.dordeno.vivashow.library.commonutils.SpUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full screen goddess profile dialog.
 * <p>
 * Displays goddess information like age, albums, secret photos etc.
 */
public class GoddessDetailDialog extends Dialog implements View.OnClickListener{

    private ImageView backBtn;
    private ImageView editBtn;
    private TextView ageText;
    private TextView name;
    private ImageView mSex;
    private TextView onlineState;
    private ImageView onlineCircle;

    private ConstraintLayout iv_video;
    private TagCloudLayout mTagView;

    private ImageView iv_request;
    private TextView recommend_tv;
    private TextView mTitle;
    private TextView album_title_tv;

    /**
     * Recomputed as "vip" or "not vip" at the start of each onClick, then passed to the photo
     * navigation calls.
     */
    private String userCategory;
    private String targetAppId;
    private UserInfoBean userInfoBean;
    public ImageView likeButton;//点赞操作
    public ImageView notLikeButton;//不点赞

    public MiloGoddessDetail goddessDetail;//女神的详情数据
    //true，代表这个是自己
    private boolean isSelf = false;
    /**
     * Set to false in afterInject; when true, refreshView hides the bottom bar and the edit button
     * opens EditUserInfoActivity instead of the report popup.
     */
    public boolean isEditable;
    /**
     * Id of the profile being shown, copied from roomBean.userId; compared with the signed-in
     * user's id to set isSelf, and reset to that user's id by userUpdateEvent.
     */
    private String anchorUserId;
    private TagAdapter mineHelper;
    private TextView call_me_1;
    private TextView mCallMePrice;
    private View mLikeLayout;
    private View like_bottom_layout;
    private View mContentView;

    private TextView mDescription;
    private boolean hasRendered;
    private String from;
    private String age;
    private String nickname;
    private String headImgUrl;
    private Activity mActivity;
    private MiloRoomBean roomBean;
    private OnNotLikeListener notLikeListener;
    /**
     * True from the start of the fade-out until the animation ends, so a second dismiss call
     * during those 200 ms does nothing, and its callback never runs.
     */
    private boolean isDismissing;
    private Group callMe;
    private Context mContext;
    private View anchorView;

    public SimpleDraweeView likeGuideView;//点赞引导动画

    public PopupWindow guidePopup;

    OnLikeSentListener likeListener;

    /**
     * Opens the picture pager on the full album list at the tapped position, labelled "Albums",
     * with the owner's app id, user id, nickname and vsId from goddessDetail.
     */
    BaseQuickAdapter.OnItemClickListener albumPicClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<MiloSecretPicBean> list = albumAdapter.getData();
            if (list != null && !list.isEmpty()) {
                ActivityNavigator.openSecretPicturePager(mActivity, (ArrayList) list, position, "Albums",
                        goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);

                HashMap<String, String> map = new HashMap<>();
                map.put("user_category", userCategory);
                map.put("anchorid", anchorUserId);
                map.put("anchorname", goddessDetail.getNickName());
            }
        }
    };

    /**
     * Gives every album thumbnail an 8 dp gap on its right edge; onDraw only delegates to the
     * default.
     */
    RecyclerView.ItemDecoration albumItemDecoration = new RecyclerView.ItemDecoration() {


        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = DensityUtils.dp2px(mContext, 8);
        }
    };
    private ImageView headIcon_img;

    /**
     * Handler created with no looper argument, so it posts to the looper of the thread that builds
     * the dialog; used for the like-guide timeout, the delayed close after a like, and the
     * mutual-like delay.
     */
    private Handler handler = new Handler();
    /**
     * Set after the first like tap so later taps on the like button do nothing for the rest of
     * this dialog's life.
     */
    private boolean isLikeSent = false;

    /**
     * Uses the dialog theme from AppResources and keeps the room bean, whose userId and appId
     * identify the profile that init loads.
     */
    public GoddessDetailDialog(@NonNull Context context,MiloRoomBean miloRoomBean) {
        super(context, AppResources.StyleResources.MyNewDialogThemeNew);
        roomBean = miloRoomBean;
        init();
    }


    /**
     * mContentView must be set before afterInject, because afterInject can call dismiss, which
     * animates that view; mActivity is the activity used for navigation and for refreshView's
     * finishing check.
     */
    private void init() {
        LayoutInflater mFactory = LayoutInflater.from(getContext());
        mContentView = mFactory.inflate(AppResources.LayoutIds.live_onetoone_girl_detail, null, false);
        setContentView(mContentView);
        setCancelable(true);
        mActivity = ActivityManagerHelper.getInstance().getStartedActivity();

        mContext = AppContextHolder.getContext();
        afterInject();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (headIcon_img != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.TOP);
        window.setAttributes(lp);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Dialog wraps its context in a ContextWrapper, so the base context is the one passed to
        // the constructor, usually the host activity.
        Context host = ((ContextWrapper) getContext()).getBaseContext();
        // Skips showing when the dialog is already up or the host activity is finishing or
        // destroyed, since adding a window to such an activity fails.
        if (!isShowing() && (!(host instanceof Activity) || !((Activity) host).isFinishing())) {
            if (Build.VERSION.SDK_INT >= 17 && host instanceof Activity
                    && ((Activity) host).isDestroyed()) {
                return;
            }
            super.show();

            // Entry effect: grows from 80% to full size around the view centre while fading in
            // from transparent, both over 200 ms on a shared interpolator.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            AnimationSet showSet = new AnimationSet(true);
            showSet.addAnimation(scaleAnimation);
            showSet.addAnimation(alphaAnimation);
            mContentView.startAnimation(showSet);
        }
    }



    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Fades the content out and only then calls the base dismiss, so the window stays up for the
     * 200 ms of the animation; the callback runs after the window is gone.
     */
    public void dismiss(Runnable callback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        // Only the alpha animation is started; its listener finishes the dismiss.
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Clears the guard before the real dismiss so the dialog can be shown and
                // dismissed again later.
                GoddessDetailDialog.super.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Reads the ids from roomBean and loads the signed-in user's RegisterBean. It bails out with
     * dismiss when there is no registration or no user id, before any view is bound. It binds
     * views and listeners, registers with EventBus, then starts loading.
     */
    protected void afterInject() {
        anchorUserId = roomBean.userId;
        from = "home";
        targetAppId = roomBean.appId;
        isEditable = false;//不可编辑
        RegisterBean bean = UserManager.loadRegisterBean(mContext);
        // Without a stored registration there is no token for the requests, so the dialog closes
        // before binding anything.
        if (bean == null) {
            dismiss();
            return;
        }
        userInfoBean = bean.userInfo;
        if (userInfoBean.userId == null) {
            dismiss();
            return;
        }
        // isSelf decides both the load path in getData and which controls refreshView and
        // updateActionButtons show.
        if (userInfoBean.userId.equals(anchorUserId)) {
            isSelf = true;
        }
        backBtn = findViewById(AppResources.ViewIds.iv_back);
        mTitle = (TextView) findViewById(AppResources.ViewIds.tv_center);
        headIcon_img = findViewById(AppResources.ViewIds.iv_header);
        editBtn = (ImageView) findViewById(AppResources.ViewIds.iv_edit);
        name = findViewById(AppResources.ViewIds.tv_name);
        mDescription = (TextView) findViewById(AppResources.ViewIds.live_onetoone_girl_descript);

        onlineState = findViewById(AppResources.ViewIds.tv_online);
        onlineCircle = findViewById(AppResources.ViewIds.iv_online);
        mSex = findViewById(AppResources.ViewIds.iv_sex);
        iv_request = findViewById(AppResources.ViewIds.iv_message);
        iv_video = findViewById(AppResources.ViewIds.iv_video);
        like_bottom_layout = findViewById(AppResources.ViewIds.rl_btn);
        ageText = findViewById(AppResources.ViewIds.tv_age);
        likeButton = findViewById(AppResources.ViewIds.iv_like);
        notLikeButton = findViewById(AppResources.ViewIds.iv_not_like);
        mLikeLayout = findViewById(AppResources.ViewIds.like_parent);
        call_me_1 = (TextView) findViewById(AppResources.ViewIds.tv_call_me_1);
        callMe = findViewById(AppResources.ViewIds.call_me_group);
        mCallMePrice = (TextView) findViewById(AppResources.ViewIds.tv_call_me_price);


        // Back, edit, message and video taps all go to onClick; the two section titles are wired
        // in initSections.
        backBtn.setOnClickListener(this);

        editBtn.setOnClickListener(this);

        iv_request.setOnClickListener(this);
        iv_video.setOnClickListener(this);



        // Sections and adapters must exist before getData, because its callbacks and refreshView
        // write into them straight away.
        initSections();

        // onStart only registers when not already registered, so this first registration is not
        // repeated when the dialog starts.
        EventBus.getDefault().register(this);

        getData();

        crateTime = System.currentTimeMillis();
    }

    private LinearLayout albumTitleLayout;
    private LinearLayout secretTitleLayout;
    private TextView albumCountText;
    private TextView commentCountText;
    private TextView secretCountText;
    private ImageView albumIcon;
    private ImageView secretIcon;
    private TextView albumTitleText;
    private TextView secretTitleText;
    private TextView commentTitleText;
    private RecyclerView albumRecycler;
    private RecyclerView secretRecycler;

    private SecretPicAdapter albumAdapter;
    private GoddessPicAdapter secretAdapter;
    private List<MiloSecretPicBean> mSecretPics;

    /**
     * Binds the album and secret sections and gives each a horizontal list. Album tiles come from
     * SecretPicAdapter with an 8 dp right gap and open the picture pager on tap. Secrets use
     * GoddessPicAdapter over mSecretPics with an 18 dp spacing decoration.
     */
    private void initSections() {
        View inflate = findViewById(AppResources.ViewIds.ll_parent_adapter);
        albumTitleLayout = (LinearLayout) inflate.findViewById(AppResources.ViewIds.ll_album_tilte);
        secretTitleLayout = (LinearLayout) inflate.findViewById(AppResources.ViewIds.ll_secret_title);
        albumTitleLayout.setOnClickListener(this);
        secretTitleLayout.setOnClickListener(this);

        albumCountText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_album_nums);
        secretIcon = (ImageView) inflate.findViewById(AppResources.ViewIds.iv_secret_girl_detail);
        albumIcon = (ImageView) inflate.findViewById(AppResources.ViewIds.iv_album);
        secretTitleText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_secret_girl_detail);
        albumTitleText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_album_girl_detail);
        commentTitleText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_comment_girl_detail);

        albumRecycler = (RecyclerView) inflate.findViewById(AppResources.ViewIds.recyclerView_album);
        secretRecycler = (RecyclerView) inflate.findViewById(AppResources.ViewIds.recyclerView_secret);

        secretCountText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_secret_nums);
        commentCountText = (TextView) inflate.findViewById(AppResources.ViewIds.tv_commont_nums);

        LinearLayoutManager albumLayoutManager = new LinearLayoutManager(mContext);
        albumLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager secretLayoutManager = new LinearLayoutManager(mContext);
        secretLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        albumRecycler.setLayoutManager(albumLayoutManager);
        secretRecycler.setLayoutManager(secretLayoutManager);

        // Starts with no data; updateAlbums later supplies the list through setNewData.
        albumAdapter = new SecretPicAdapter(AppResources.LayoutIds.metu_imageview_big, null);
        albumAdapter.setOnItemClickListener(albumPicClickListener);
        albumRecycler.setAdapter(albumAdapter);
        albumRecycler.addItemDecoration(albumItemDecoration);

        // Kept as a field so updateSecrets can clear and refill this same list before telling
        // secretAdapter to redraw.
        mSecretPics = new ArrayList<>();
        secretAdapter = new GoddessPicAdapter(getContext(), mSecretPics, true,anchorUserId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Converts 18 dp to pixels for the secret list's spacing decoration.
        int spacing = ScreenUtils.dpToPx(AppContextHolder.getContext(), 18);
        secretRecycler.addItemDecoration(new GridSpacingDecoration(0, spacing, 0, 0));
        secretRecycler.setLayoutManager(layoutManager);
        secretRecycler.setAdapter(secretAdapter);
    }

    /**
     * Asks for the live state of goddessDetail.vsId, then renders immediately with whatever status
     * the detail already has; the reply, when it arrives, overwrites only the status text and dot.
     */
    private void requestRemain() {
        BatchQueryRoleAndStateInfoAo ao = new BatchQueryRoleAndStateInfoAo();
        ao.ids = goddessDetail.vsId;
        // Sends a time value of "0" with the batch query.
        ao.time = String.valueOf(0);
        ao.userId = UserManager.getUserId();
        MineApi.queryRoleAndState(ao, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
            @Override
            public void onSuccess(List<BatchQueryRoleAndStateInfoBean> data) {
                if (data != null && data.size() > 0) {
                    // The state comes back as a string and is parsed to an int; 0 shows online
                    // with a green dot, 1 busy with red, 2 offline with gray, and any other value
                    // leaves the status views as they were.
                    goddessDetail.setStatus(Integer.parseInt(data.get(0).state));
                    switch (goddessDetail.getStatus()) {
                        case 0:
                            onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_online));
                            onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_green));
                            break;
                        case 1:
                            onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_busy));
                            onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_red));
                            break;
                        case 2:
                            onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_offline));
                            onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_gray));
                            break;
                    }
                }
            }
        });
        // Runs before the state reply, so the first render uses the status inside the fetched
        // detail.
        refreshView();
    }

    /**
     * For the user's own profile, fires the secrets and albums requests and renders a detail built
     * locally from the stored profile. For anyone else, the render waits for the detail request.
     */
    private void getData() {
        if (isSelf) {//是自己
            MiloEditAo ao = new MiloEditAo();
            ao.userId = anchorUserId;
            ao.token = UserManager.loadRegisterBean(mContext).token;
            // Asks for the first page of up to 10 items with allAction set to 1; the same request
            // object is reused for secrets and albums.
            ao.page = 1;
            ao.pageSize = 10;
            ao.allAction = 1;
            MineApi.getSecrets(ao, new RetrofitCallback<List<MiloSecretPicBean>>() {
                @Override
                public void onSuccess(List<MiloSecretPicBean> data) {
                    updateSecrets(data);
                }
            });
            MineApi.getAlbums(ao, new RetrofitCallback<List<MiloSecretPicBean>>() {
                @Override
                public void onSuccess(List<MiloSecretPicBean> data) {
                    updateAlbums(data);
                }
            });
            // The local detail uses the user's head image as the only cover, so refreshView first
            // shows one album tile; whichever of refreshView and the album or secret callbacks
            // runs last decides what those lists show.
            MiloGoddessDetail detail = new MiloGoddessDetail();
            List<String> covers = new ArrayList<>();
            covers.add(userInfoBean.headImg);
            detail.setDescription(userInfoBean.extendInfo);
            detail.setNickName(userInfoBean.nickname);
            // The stored age is a string and must parse as an integer, for example "25" gives 25.
            detail.setAge(Integer.parseInt((userInfoBean.getAge())));
            detail.setDescription(userInfoBean.extendInfo);
            detail.setGender(userInfoBean.sex);
            // The own profile is always shown as online (status 0).
            detail.setStatus(0);
            detail.setHeadImg(userInfoBean.headImg);
            detail.setCovers(covers);
            goddessDetail = detail;
            refreshView();
        } else {
            loadGoddessDetail(String.valueOf(anchorUserId));
        }
    }

    /**
     * Null or empty data empties the list and hides both the secret title and the list. Otherwise
     * the count text shows the number of items, e.g. 3 pictures show "3". The adapter is notified
     * in both cases.
     */
    private void updateSecrets(List<MiloSecretPicBean> data) {
        if (secretAdapter != null) {
            mSecretPics.clear();
            if (data != null && !data.isEmpty()) {
                mSecretPics.addAll(data);
                secretTitleLayout.setVisibility(View.VISIBLE);
                secretRecycler.setVisibility(View.VISIBLE);
                secretCountText.setText(String.valueOf(data.size()));
            } else {
                secretTitleLayout.setVisibility(View.GONE);
                secretRecycler.setVisibility(View.GONE);
            }
            secretAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the album title and list together, sets the count to the list size, and hands
     * the same list to the adapter, including a null or empty one.
     */
    private void updateAlbums(List<MiloSecretPicBean> data) {
        if (albumAdapter != null) {
            if (data != null && !data.isEmpty()) {
                albumRecycler.setVisibility(View.VISIBLE);
                albumTitleLayout.setVisibility(View.VISIBLE);
                albumCountText.setText(String.valueOf(data.size()));
            } else {
                albumRecycler.setVisibility(View.GONE);
                albumTitleLayout.setVisibility(View.GONE);
            }
            albumAdapter.setNewData(data);
        }
    }

    /**
     * Requests the other user's detail with the target user and app ids, plus the signed-in user's
     * app id, user id and token as consumer. On success it stores the detail, registers the name
     * and avatar with the IM service under vsId, and moves on to requestRemain.
     */
    private void loadGoddessDetail(String userId) {
        final MiloEditAo ao = new MiloEditAo();
        ao.userId = userId;
        ao.appId = targetAppId;
        ao.consumerAppId = AppConfig.getAppId();
        ao.consumerUserId = UserManager.loadRegisterBean(mContext).userInfo.userId;
        ao.token = UserManager.loadRegisterBean(mContext).token;
        MineApi.getGoddessDetail(ao, new RetrofitCallback<MiloGoddessDetail>() {
            @Override
            public void onSuccess(final MiloGoddessDetail data) {
                // A null reply leaves goddessDetail unset, so nothing renders and the handlers
                // that need the detail return early.
                if (data == null) {
                    return;
                }
                // The branch below builds a detail from userInfoBean, which holds the signed-in
                // user's profile, not the anchor's, so it is not used for a missing detail. Its
                // status keeps the MiloGoddessDetail default.
                if(data == null) {
                    MiloGoddessDetail detail = new MiloGoddessDetail();
                    List<String> covers = new ArrayList<>();
                    covers.add(userInfoBean.headImg);
                    detail.setDescription(userInfoBean.extendInfo);
                    detail.setNickName(userInfoBean.nickname);
                    detail.setAge(Integer.parseInt((userInfoBean.getAge())));
                    detail.setDescription(userInfoBean.extendInfo);
                    detail.setGender(userInfoBean.sex);
                    detail.setHeadImg(userInfoBean.headImg);
                    detail.setCovers(covers);
                    goddessDetail = detail;
                }else{
                    //把数据赋值给goddessDetail
                    goddessDetail = data;
                }
                // Registers the profile's name and avatar for vsId with the IM service before any
                // chat from this dialog can start.
                ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());
                requestRemain();
            }
        });
    }

    private long crateTime;

    /**
     * Skips all work if the started activity is finishing or destroyed. When the detail has
     * covers, it fills description, layout direction, status, gender, avatar, name, age, price and
     * the album and secret lists. It then sets the edit and like controls for editable, self or
     * visitor mode, and finally shows the level icon and the ID line.
     */
    private void refreshView() {
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        // A detail without a covers list skips the whole content block; the mode, buttons, level
        // and ID below are still updated.
        if (goddessDetail.getCovers() != null) {
            //把数据设置给列表
            secretAdapter.setGoddessDetail(goddessDetail);
            if (TextUtils.isEmpty(goddessDetail.getDescription())) {
                mDescription.setVisibility(View.GONE);
            } else {
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(goddessDetail.getDescription());
            }
            // In right-to-left layouts, arrow icons are turned 180 degrees and section titles and
            // the description are right-aligned; the edit icon is only turned when it is not the
            // editable pencil.
            if (LayoutDirectionUtils.isRtlLayout(mContext)) {
                secretIcon.setRotation(180f);
                albumIcon.setRotation(180f);
                backBtn.setRotation(180f);
                if (!isEditable) {
                    editBtn.setRotation(180f);
                }
                albumTitleText.setGravity(Gravity.RIGHT);
                secretTitleText.setGravity(Gravity.RIGHT);
                commentTitleText.setGravity(Gravity.RIGHT);
                mDescription.setGravity(Gravity.RIGHT);
            }
            // Same mapping as requestRemain: 0 online/green, 1 busy/red, 2 offline/gray; any other
            // status leaves the views unchanged.
            switch (goddessDetail.getStatus()) {
                case 0://在线
                    onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_online));
                    onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_green));
                    break;
                case 1://忙碌
                    onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_busy));
                    onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_red));
                    break;
                case 2://离线
                    onlineState.setText(getContext().getResources().getString(AppResources.StringResources.str_offline));
                    onlineCircle.setBackground(getContext().getDrawable(AppResources.DrawableIds.live_onetoone_dot_gray));
                    break;
            }
            // Gender 0 gets the female icon; every other value gets the male icon.
            if (goddessDetail.getGender() == 0) {
                mSex.setBackground(getContext().getResources().getDrawable(AppResources.DrawableIds.live_onetoone_sex_female));
            } else {
                mSex.setBackground(getContext().getResources().getDrawable(AppResources.DrawableIds.live_onetoone_sex_male));
            }
            // Falls back to the first cover image when there is no head image.
            if(Utils.isEmpty(goddessDetail.getHeadImg())){
                ImageLoadUtils.loadGlideUrl(headIcon_img,goddessDetail.getCover());
            }else {
                ImageLoadUtils.loadGlideUrl(headIcon_img,goddessDetail.getHeadImg());
            }
            mTitle.setText(goddessDetail.getNickName());
            name.setText(goddessDetail.getNickName());
            // The age follows the name, so a detail with age 25 shows ", 25".
            ageText.setText(", " + goddessDetail.getAge());
            // VIP viewers see the call group with the per-call price; others see only the plain
            // call label.
            if (UserManager.isVip()) {
                call_me_1.setVisibility(View.GONE);
                callMe.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty("" + goddessDetail.getPrice())) {
                    mCallMePrice.setText("" + goddessDetail.getPrice());
                }
            } else {
                call_me_1.setVisibility(View.VISIBLE);
                callMe.setVisibility(View.GONE);
            }
            // Each cover URL becomes one album tile, so three covers give three tiles and an album
            // count of "3".
            List<String> covers = goddessDetail.getCovers();
            List<MiloSecretPicBean> albums = new ArrayList<>();
            for (int i = 0; i < covers.size(); i++) {
                MiloSecretPicBean vo = new MiloSecretPicBean(covers.get(i));
                albums.add(vo);//成为相册的数据
            }
            updateAlbums(albums);
            updateSecrets(goddessDetail.getSecrets());
        }
        // Editable shows the pencil and hides the bottom bar; self hides both the edit button and
        // the bottom bar; a visitor gets the report icon and the bottom bar.
        if (isEditable) {//可以编辑
            like_bottom_layout.setVisibility(View.GONE);
            editBtn.setImageResource(AppResources.DrawableIds.live_onetoone_edit_goddess);
        } else if (isSelf) {//是自己，但是不可编辑
            editBtn.setVisibility(View.GONE);
            like_bottom_layout.setVisibility(View.GONE);
        } else {//用户，不能编辑
            editBtn.setVisibility(View.VISIBLE);
            editBtn.setImageResource(AppResources.DrawableIds.iv_report);
            like_bottom_layout.setVisibility(View.VISIBLE);
        }

        // Runs after the mode block, so its choice between the bottom bar and the like layout wins
        // for the visitor case.
        updateActionButtons();
        if (!hasRendered) {
            hasRendered = true;
        }

        // Level icon and ID line are set on every render, outside the covers check.
        ImageView levelIcon = findViewById(AppResources.ViewIds.iv_level);
        setLevelIcon(levelIcon,goddessDetail.grade);

        TextView idText = findViewById(AppResources.ViewIds.tv_id);
        // Hides the ID line when vsId is empty, otherwise shows "ID:" followed by vsId.
        if (TextUtils.isEmpty(goddessDetail.vsId)) {
            idText.setVisibility(View.GONE);
        } else {
            idText.setVisibility(View.VISIBLE);
        }
        idText.setText("ID:" + goddessDetail.vsId);
        // Tapping the ID copies vsId as plain text to the clipboard and shows a copied toast.
        idText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", goddessDetail.vsId));
                ToastUtils.showText(getContext().getResources().getString(AppResources.StringResources.str_copy_succeeded));
            }
        });

    }

    /**
     * Grades 0 to 10 each pick their own icon; negative or higher grades fall back to the level 0
     * icon, for example grade 12 shows level 0.
     */
    private void  setLevelIcon(ImageView levelIcon,int grade){
        if(grade == 0){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_0);
        }else if(grade == 1){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_1);
        }else if(grade == 2){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_2);
        }else if(grade == 3){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_3);
        }else if(grade == 4){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_4);
        }else if(grade == 5){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_5);
        }else if(grade == 6){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_6);
        }else if(grade == 7){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_7);
        }else if(grade == 8){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_8);
        }else if(grade == 9){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_9);
        }else if(grade == 10){
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_10);
        }else{
            levelIcon.setImageResource(AppResources.DrawableIds.icon_level_0);
        }
    }

    /**
     * Picks which of two areas is visible: the like/not-like layout, or the bottom bar shown once
     * liking no longer applies. Later checks override earlier ones: a recorded like, then anchor
     * or VIP status, then self. Finally it plays the one-time like guide and attaches both button
     * listeners.
     */
    private void updateActionButtons() {
        if (goddessDetail == null) {
            return;
        }

        // LikeRecords is filled by the like button under the same vsId, so reopening a liked
        // profile goes straight to the bottom bar.
        boolean isLiked = LikeRecords.isLiked(goddessDetail.vsId);
        if (isLiked) {
            like_bottom_layout.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
        } else {
            like_bottom_layout.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.VISIBLE);
        }
        {
            // Anchors and VIPs always get the bottom bar instead of the like buttons, whatever the
            // like record says.
            RegisterBean bean = UserManager.loadRegisterBean(AppContextHolder.getContext());
            UserInfoBean userInfoBean = bean.userInfo;
            if (userInfoBean != null && (userInfoBean.isAnchor() || userInfoBean.isVip())) {
                like_bottom_layout.setVisibility(View.VISIBLE);
                mLikeLayout.setVisibility(View.GONE);
            }
        }
        // The user's own profile shows neither area.
        if (isSelf) {
            like_bottom_layout.setVisibility(View.GONE);
            mLikeLayout.setVisibility(View.GONE);
        }

        likeGuideView = (SimpleDraweeView) findViewById(AppResources.ViewIds.iv_like_guide);
        // The preference defaults to true, so the guide animation plays the first time and the
        // flag is then written as false, keeping it from playing again.
        boolean show = SpUtils.getBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", true);
        if (show) {
            likeGuideView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.animation_like, likeGuideView);

            // The guide is hidden after 6000 ms through the shared handler.
            final int LIKE_ANIMATION_DURATION = 6000;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    likeGuideView.clearAnimation();
                    likeGuideView.setVisibility(View.GONE);
                }
            }, LIKE_ANIMATION_DURATION);

            SpUtils.putBoolean(AppContextHolder.getContext(), "firstInPersonalActivity", false);
            likeGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLikeButton();
                }
            });
        }

        // Listeners are attached on every render, replacing the earlier ones.
        setupLikeButton();
        setupNotLikeButton();
    }

    /**
     * Tells the listener first, then closes the dialog with the fade-out.
     */
    private void setupNotLikeButton() {
        notLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notLikeListener != null) {
                    notLikeListener.onNotLike();
                }
                dismiss();
            }
        });
    }

    /**
     * Callback for a "not like" tap, invoked before the dialog closes.
     */
    interface OnNotLikeListener {
        void onNotLike();
    }

    public void setNotLikeListener(OnNotLikeListener listener) {
        notLikeListener = listener;
    }

    /**
     * A like plays the click animation in the guide view, shows a "like sent" toast and records
     * the like for vsId right away. After 1500 ms it closes the dialog and reports to
     * likeListener; with no listener set, the dialog stays open.
     */
    private void setupLikeButton() {
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One like per dialog; isLikeSent is set at the end of this handler.
                if(isLikeSent){
                    return;
                }

                likeGuideView.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadResourceIntoDraweeView(AppResources.DrawableIds.click_like_animation, likeGuideView);

                // The close waits 1500 ms so the click animation can play first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(likeListener != null) {
                            dismiss();
                            likeListener.onLikeSent();
                        }
                    }
                }, 1500);

                ToastUtils.makeIconToast(AppContextHolder.getContext(),AppContextHolder.getContext().getString(AppResources.StringResources.like_had_been_sent), AppResources.DrawableIds.iv_like).show();
                // Stored before isLikeSent is set, so updateActionButtons on a later opening
                // treats this profile as liked.
                LikeRecords.addLike(goddessDetail.vsId);
                isLikeSent = true;
            }
        });
    }

    /**
     * Notified after the dialog has started closing, 1500 ms after a like tap.
     */
    public interface OnLikeSentListener{
        void onLikeSent();
    }

    public void setLikeListener(OnLikeSentListener listener) {
        likeListener = listener;
    }

    private void trackAnchorView() {
        if (goddessDetail == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("anchor_id", goddessDetail.vsId);
        map.put("anchorname", goddessDetail.getNickName());
    }

    /**
     * Swaps the like layout for the bottom bar and slides the bar up from one of its own heights
     * below to its resting place over 800 ms.
     */
    private void showActionButtonsAnimated() {
        mLikeLayout.setVisibility(View.GONE);
        like_bottom_layout.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(800);
        like_bottom_layout.startAnimation(animation);
    }

    /**
     * Sends a "you like each other" tip into the IM conversation with vsId, then shows
     * MutualLikeDialog over the started activity with the avatar and a message built from the
     * nickname. Confirming closes it and opens the conversation.
     */
    private void showMutualLikeDialog() {
        ServiceRouter.getService(IRongIMService.class).sendTipContent(String.valueOf(goddessDetail.vsId),
                AppContextHolder.getContext().getString(AppResources.StringResources.you_like_both));

        // Uses the currently started activity, not this dialog's context, as the host for the new
        // dialog.
        final MutualLikeDialog mutualDialog = new MutualLikeDialog(ActivityManagerHelper.getInstance().getStartedActivity());
        mutualDialog.setAvatarUrl(goddessDetail.getHeadImg());
        mutualDialog.setMessage(String.format(AppContextHolder.getContext().getResources().getString(AppResources.StringResources.like_eachother), goddessDetail.getNickName()));
        mutualDialog.show();
        mutualDialog.setOnConfirmListener(new MutualLikeDialog.ConfirmClickListener() {
            @Override
            public void onClick() {
                if (goddessDetail == null) {
                    return;
                }
                mutualDialog.dismiss();
                ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());//融云的个人信息的设置
                ServiceRouter.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
            }
        });
    }

    /**
     * Reports a "user_like_robot" event for the signed-in user and, once the server accepts it,
     * shows the mutual-like dialog 3 seconds later.
     */
    private void sendRobotLikeEvent() {
        RegisterBean bean = UserManager.loadRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = bean.userInfo;
        MiloAppEventInformAo ao = new MiloAppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_like_robot";
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("robotAppId", userInfoBean.appId);
        extraMap.put("robotUid", String.valueOf(goddessDetail.vsId));
        // The extra field carries JSON with robotAppId, taken from the signed-in user's app id,
        // and robotUid, the profile's vsId.
        ao.extra = new Gson().toJson(extraMap);
        MineApi.reportEvent(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMutualLikeDialog();
                    }
                }, 3 * 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one, as judged by ClickUtils, are dropped
        // before anything runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Reads the stored registration on every click; the category is passed on to the photo
        // pages.
        userCategory = UserManager.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip";
        if (v.equals(backBtn)) {
            dismiss();
        } else if (v.equals(editBtn)) {
            // In editable mode, opens EditUserInfoActivity with the current album and secret lists
            // as extras; otherwise shows the report popup anchored on the edit button.
            if (isEditable) {//是自己并且可以编辑
                Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                // The adapter list is cast to ArrayList so it can travel as a Serializable extra.
                intent.putExtra("albums", (ArrayList<MiloSecretPicBean>) albumAdapter.getData());
                intent.putExtra("secrets", (ArrayList<MiloSecretPicBean>) secretAdapter.getItems());
                mActivity.startActivity(intent);
            } else {//举报
                ReportPopupWindow.showReportPopup(editBtn);
            }

        } else if (v.equals(iv_request)) {
            startChat();
        } else if (v.equals(iv_video)) {
            // Calling yourself is ignored.
            if (isSelf) {
                return;
            }
            startCall();
        } else if (v.equals(secretTitleLayout)) {
            // Needs a loaded detail to fill the photo list's owner fields.
            if (secretAdapter == null || goddessDetail == null) {
                return;
            }
            ActivityNavigator.openPhotoList(mActivity, (ArrayList<MiloSecretPicBean>) secretAdapter.getItems(),
                    AppContextHolder.getContext().getResources().getString(AppResources.StringResources.str_secrets),
                goddessDetail.getAppId(), goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);
        } else if (v.equals(albumTitleLayout)) {
            if (albumAdapter == null || goddessDetail == null) {
                return;
            }
            ActivityNavigator.openPhotoList(mActivity, (ArrayList<MiloSecretPicBean>) albumAdapter.getData(),
                    AppContextHolder.getContext().getResources().getString(AppResources.StringResources.str_albums),
                    goddessDetail.getAppId(),goddessDetail.getUserId(), userCategory, goddessDetail.getNickName(), from, goddessDetail.vsId);
        }
    }


    /**
     * Opens an IM conversation with the profile owner. A missing vsId or nickname shows a data
     * error toast instead, because both are needed to register the IM user info and start the
     * conversation.
     */
    private void startChat() {
        if (goddessDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(goddessDetail.vsId)
                || TextUtils.isEmpty(goddessDetail.getNickName())) {
            ToastUtils.show(AppResources.StringResources.str_data_error);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", UserManager.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("from", from);
        map.put("anchorname", goddessDetail.getNickName());


        AccountAo ao = new AccountAo();
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            ao.userId = userInfoBean.userId;
        }
        // Registers the name and avatar for vsId before opening the conversation with mActivity as
        // host.
        ServiceRouter.getService(IRongIMService.class).setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getHeadImg());//融云的个人信息的设置
        ServiceRouter.getService(IRongIMService.class).startConversation(mActivity, goddessDetail.vsId, goddessDetail.getNickName());
    }


    /**
     * Starts an Agora video call to vsId with the "FromPerson" and "FromUserCenter" tags. It sets
     * UserSession.lastPageTag to "fromPersonDialog" and reports a "details_page_call" event whose
     * result is ignored.
     */
    private void startCall() {
        if (goddessDetail == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", UserManager.loadRegisterBean(mContext).userInfo.isVip() ? "vip" : "not vip");
        map.put("anchorid", anchorUserId);
        map.put("anchorname", goddessDetail.getNickName());
        map.put("from", from);


        AccountAo ao = new AccountAo();
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(mContext).userInfo;
        if (userInfoBean != null) {
            ao.userId = userInfoBean.userId;
        }
        ServiceRouter.getService(IArgoraService.class).startVideoCall(mActivity, goddessDetail.vsId, "FromPerson", "FromUserCenter");

        HashMap<String, String> map2 = new HashMap<>();
        map2.put("from", "fromPersonDialog");
        map2.put("ohterVsId", goddessDetail.vsId);
        // Records that the call came from this dialog in the shared session state.
        UserSession.lastPageTag = "fromPersonDialog";

        // The event extra carries the signed-in user's app id as robotAppId and the profile's vsId
        // as robotUid, serialised with Gson.
        MiloAppEventInformAo ao2 = new MiloAppEventInformAo();
        ao2.userId = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        ao2.event = "details_page_call";
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("robotAppId", UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.appId);
        extraMap.put("robotUid", String.valueOf(goddessDetail.vsId));
        ao2.extra = new Gson().toJson(extraMap);
        MineApi.reportEvent(ao2, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }
        });
    }

    /**
     * When the dialog shows yourself, rewrites the header from the signed-in user's own info and
     * resets anchorUserId to that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(ValueWrapper st) {
        // Acts only after afterInject has bound the views; the age is written with the same ", "
        // prefix refreshView uses.
        if(headIcon_img != null && isSelf){
            userInfoBean = UserManager.loadRegisterBean(mContext).userInfo;
            anchorUserId = userInfoBean.userId;
            nickname = userInfoBean.nickname;
            age = userInfoBean.getAge();
            headImgUrl = userInfoBean.headImg;
            sex = userInfoBean.sex;
            ImageLoadUtils.loadGlideUrl(headIcon_img, headImgUrl);
            name.setText(nickname);
            ageText.setText(", " + age);
            mDescription.setText(userInfoBean.extendInfo);
            mTitle.setText(nickname);
        }
    }

    /**
     * 这个方法的目的是如果相册，秘密照里面对照片进行操作之后，需要刷新列表的数据
     * @param st
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(MiloEventPhotoEdit st) {
        // Each list is optional in the event: a null list leaves that section as it is, while an
        // empty one hides it.
        if (st.albums != null) {
            updateAlbums(st.albums);
        }
        if (st.secrets != null) {
            updateSecrets(st.secrets);
        }
    }

    /**
     * Shows the room guide popup under anchorView once the preference
     * "PREF_ANCHOR_GUIDE_MICRO_VIEW" reports it as shown, otherwise does nothing; it also returns
     * when anchorView is null.
     */
    public void showGuidePopup() {
        boolean alreadyShow = SpUtils.getBoolean(mContext, "PREF_ANCHOR_GUIDE_MICRO_VIEW", false);
        if (alreadyShow) {
            return;
        }

        if (anchorView == null) {
            return;
        }

        // The popup is built on mActivity and stored in guidePopup so onStop can close it.
        guidePopup = new PopupWindow(mActivity);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(AppResources.LayoutIds.home_room_guide, null);

        guidePopup.setContentView(contentView);
        guidePopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        guidePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable and ignoring outside touches, so the dialog underneath keeps its input;
        // the empty BitmapDrawable gives the popup a background.
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setAnimationStyle(AppResources.StyleResources.popupwindow_anim_style);

        if(!mActivity.isDestroyed() && !mActivity.isFinishing()){
            // Shown only while the activity is alive, 2 dp below the anchor: in right-to-left
            // layouts shifted 170 dp with END gravity, otherwise unshifted with START gravity.
            if (LayoutDirectionUtils.isRtlLayout(mContext)) {
                guidePopup.showAsDropDown(anchorView, Utils.dpToPixel(mContext, -170), Utils.dpToPixel(mContext, 2), Gravity.END);
            }else {
                guidePopup.showAsDropDown(anchorView, Utils.dpToPixel(mContext, 0), Utils.dpToPixel(mContext, 2), Gravity.START);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public interface SimpleClickListener {
        void onClick();
    }

    public interface ActionClickListener {
        void onClick();
    }

    private static final int REQUEST_CODE = 1006;
    int sex;
    private TextView tv_des;

    /**
     * Album tile adapter: each item loads its URL as a thumbnail into the CamdyImageView and hides
     * the play marker, since album items here are still pictures.
     */
    private class SecretPicAdapter extends BaseQuickAdapter<MiloSecretPicBean, BaseViewHolder> {

        public SecretPicAdapter(int layoutResId, List<MiloSecretPicBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MiloSecretPicBean item) {
            CamdyImageView secretImg = (CamdyImageView) helper.getView(AppResources.ViewIds.imageView);
            ImageLoadUtils.loadCamdyThumbUrl(secretImg, item.url);
            helper.getView(AppResources.ViewIds.iv_play).setVisibility(View.GONE);
        }
    }

}
