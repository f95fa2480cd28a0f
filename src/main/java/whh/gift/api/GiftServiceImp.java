package whh.gift.api;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.gift.GiftData;
import com.miterix.service.gift.GiftSendInfo;
import com.miterix.service.gift.IGiftService;

import whh.gift.R;
import whh.gift.widget.GiftView;

/**
 * The gift service: opens the gift panel on the started screen (its own GiftView, id giftView, or one laid
 * over the screen) and plays received gifts in a GiftView.
 */
@Route(path = "/gift/GiftServiceImp")
public class GiftServiceImp implements IGiftService {

    /** Callers pass the receiver's nickname, userId, appId and numeric id (the IM target), and where from. */
    @Override
    public void sendGift(String nickname, String userId, String appId, String vsId, String from) {
        Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
        if (activity == null) {
            return;
        }
        UserInfoBean me = UserManager.loadRegisterBean(activity).userInfo;
        GiftSendInfo info = new GiftSendInfo();
        info.appId = me.appId;
        info.userId = me.userId;
        info.receiverNickName = nickname;
        info.receiverUserId = userId;
        info.receiverAppId = appId;
        info.cname = vsId;

        GiftView giftView = giftViewOf(activity);
        giftView.setFrom(from);
        giftView.setSendGiftModel(info);
        giftView.setBeanNum(me.gold);
        giftView.showPanel();
    }

    @Override
    public void showGiftAnimation(View view, GiftData data) {
        ((GiftView) view).showGift(data);
    }

    private static GiftView giftViewOf(Activity activity) {
        View view = activity.findViewById(R.id.giftView);
        final GiftView giftView;
        if (view instanceof GiftView) {
            giftView = (GiftView) view;
        } else {
            giftView = new GiftView(activity);
            giftView.setId(R.id.giftView);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(giftView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A touch beside the panel closes it and goes on to the screen below.
        giftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                giftView.setOuTouch();
                return false;
            }
        });
        return giftView;
    }

    @Override
    public void init(Context context) {
    }
}
