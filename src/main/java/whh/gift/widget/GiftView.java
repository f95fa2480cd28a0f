/*
 * A ConstraintLayout that inflates a gift panel, a big-gift image and three animated item views,
 * then fetches the goods list as soon as it is constructed. Incoming GiftData is matched against
 * that list to fill in its picture and effect fields, then handed to both the big-gift animator
 * and the item-view manager. The shared goodsList links loading to display: showGift does nothing
 * until a non-empty list has arrived. Dismiss events from the panel are passed on to an optional
 * listener.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.service.gift.GiftData;
import com.miterix.service.gift.GiftSendInfo;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.List;

import whh.gift.R;
import whh.gift.anim.BigGiftAnimator;
import whh.gift.anim.SenGiftManager;
import whh.gift.api.GiftRequests;
import whh.gift.bean.GoodsReleaseResult;

public class GiftView extends ConstraintLayout {
    public GiftPanelView giftPanel;
    public BigGiftAnimator bigGiftAnimator;
    public SenGiftManager senGiftManager;
    private SimpleDraweeView bigGiftImage;
    /**
     * Stays null until the first fetch returns a non-empty list.
     */
    private List<GoodsReleaseResult> goodsList;

    public interface AnimationDismissListener {
        void dismiss();
    }

    /**
     * May be null; the panel's dismiss is passed on only when this is set.
     */
    AnimationDismissListener dismissListener;


    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because the success callback calls giftPanel.setAdapter.
        initView();
        loadGoods();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animators when the view leaves the window. releaseResources does the same and
        // also releases the panel.
        senGiftManager.onDestroy();
        bigGiftAnimator.onDestroy();
    }

    private void loadGoods() {
        GiftRequests.fetchGoodsList(new RetrofitCallback<List<GoodsReleaseResult>>() {
            @Override
            public void onSuccess(List<GoodsReleaseResult> goodsList) {
                // A null or empty result leaves the current list and the panel's adapter as they
                // were.
                if (goodsList != null && goodsList.size() > 0) {
                    GiftView.this.goodsList = goodsList;
                    giftPanel.setAdapter(GiftView.this.goodsList);
                }
            }

            @Override
            public void onError(int status, String error) {
                super.onError(status, error);
            }

            @Override
            public void onException(Throwable exception) {
                super.onException(exception);
            }
        });
    }

    public void setSendGiftModel(GiftSendInfo giftSendInfo) {
        if (giftPanel != null) {
            giftPanel.setSendGiftModel(giftSendInfo);
        }
    }

    // Fills in the gift's picture and effect from the loaded goods, then plays it.
    public void showGift(GiftData giftData) {
        // Nothing is played until goods have loaded, even if giftData already carries its own
        // picture and effect.
        if (goodsList == null || goodsList.size() == 0) return;
        for (GoodsReleaseResult result : goodsList) {
            // giftId must be non-null, since equals is called on it.
            if (giftData.giftId.equals(result.goodsDto.id)) {
                giftData.giftPic = result.goodsDto.url;
                giftData.fileUrl = result.goodsDto.effect;
                giftData.time = result.goodsDto.effectDuration;
                giftData.fileSize = result.goodsDto.effectSize;
                // The first goods entry with a matching id wins. If none matches, giftData keeps
                // its own fields and is still played.
                break;

            }
        }
        // Both animators receive the same GiftData object.
        bigGiftAnimator.playGift(giftData);
        senGiftManager.playGift(giftData);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_gift_layout_gift_view, this, true);

        giftPanel = findViewById(R.id.giftPanelView);
        bigGiftImage = findViewById(R.id.bigGiftView);
        // The middle, top and bottom views are handed to SenGiftManager together in this order.
        AnimationGiftItemView senGiftItemView = findViewById(R.id.senGiftItemView);
        AnimationGiftItemView senGiftItemViewTop = findViewById(R.id.senGiftItemViewTop);
        AnimationGiftItemView senGiftItemViewBottom = findViewById(R.id.senGiftItemViewBottom);
        senGiftManager = new SenGiftManager();
        senGiftManager.setItemViews(senGiftItemView, senGiftItemViewTop, senGiftItemViewBottom);

        bigGiftAnimator = new BigGiftAnimator(bigGiftImage);

        // Passes the panel's dismiss on to the dismiss listener stored by
        // setAnimationDisMissListener.
        giftPanel.setOnDisMissListener(new GiftPanelView.OnDismissListener() {
            @Override
            public void dismiss() {
                if (dismissListener != null)
                    dismissListener.dismiss();
            }
        });
    }

    public void setFrom(String types){
        giftPanel.setFrom(types);
    }

    public void setAnimationDisMissListener(
            AnimationDismissListener Listener) {
        dismissListener = Listener;
    }

    public void setOuTouch() {
        // A touch outside hides the panel only while it is visible.
        if (giftPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        }
    }

    public void releaseResources() {
        // Unlike onDetachedFromWindow, this also releases the panel before stopping both
        // animators.
        giftPanel.release();
        bigGiftAnimator.onDestroy();
        senGiftManager.onDestroy();
    }

    public void showPanel() {
        giftPanel.show();
    }

    public void hidePanel() {
        if (giftPanel.getVisibility() == View.VISIBLE) {
            giftPanel.hide();

        }
    }

    public void setBeanNum(long bean) {
        // The bean count goes straight to the panel.
        giftPanel.setBeanNun(bean);
    }


}
