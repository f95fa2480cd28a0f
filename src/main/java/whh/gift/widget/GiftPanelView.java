/*
 * Drives the gift panel: the host supplies a goods list, a send model and the gold balance, the
 * user picks one goods in a four-column grid, and the send button posts a one-piece send for that
 * goods. A successful send writes the returned balance to the label and to the stored user record,
 * adds a gift message to the conversation when the panel was opened from the chat, and closes the
 * panel. Only the gold-not-enough error closes it and opens the coin dialog; other errors leave it
 * open.
 */
package whh.gift.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.gift.GiftSendInfo;
import com.miterix.service.milo.MiloService;
import com.miterix.service.pay.PayConstants;
import com.miterix.service.rongim.IRongIMService;
import com.miterix.service.router.ServiceRouter;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.List;
import java.util.Map;

import whh.gift.R;
import whh.gift.api.GiftRequests;
import whh.gift.bean.GiftSendAo;
import whh.gift.bean.GoodsReleaseResult;

/**
 * The gift panel: the sender's gold, the goods to choose from, and the send button. A send the gold does not
 * cover opens the top-up (coin) dialog.
 */
public class GiftPanelView extends LinearLayout {
    /** The chat screen's "from"; there the sent gift also goes into the conversation. */
    static final String FROM_CHAT = "chatpage";

    public interface OnDismissListener {
        void dismiss();
    }

    private final TextView beanNumText;
    private final BaseQuickAdapter<GoodsReleaseResult, BaseViewHolder> adapter;
    private OnDismissListener dismissListener;
    private GiftSendInfo sendInfo;
    private String from;
    /**
     * Adapter position of the chosen goods; it is 0 after each new list, so the first item starts
     * chosen.
     */
    private int selected;

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.module_gift_layout_panel, this, true);
        beanNumText = findViewById(R.id.gift_bean_num);
        RecyclerView goodsList = findViewById(R.id.gift_goods_list);
        goodsList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new BaseQuickAdapter<GoodsReleaseResult, BaseViewHolder>(R.layout.module_gift_layout_goods_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsReleaseResult item) {
                helper.setText(R.id.gift_goods_name, item.goodsDto.name)
                        .setText(R.id.gift_goods_price, String.valueOf(item.goodsDto.price));
                ImageLoadUtils.loadFrescoUrl((SimpleDraweeView) helper.getView(R.id.gift_goods_pic), item.goodsDto.url);
                // Marks only the row at the chosen position, which the item layout can style
                // through its selected state.
                helper.itemView.setSelected(helper.getAdapterPosition() == selected);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selected = position;
                // Rebinds every row so the previously chosen one loses its mark, not only the new
                // one.
                adapter.notifyDataSetChanged();
            }
        });
        goodsList.setAdapter(adapter);
        findViewById(R.id.gift_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void setAdapter(List<GoodsReleaseResult> goodsList) {
        // Reset before the data swap so that an index from a longer old list cannot point past the
        // new one.
        selected = 0;
        adapter.setNewData(goodsList);
    }

    public void setSendGiftModel(GiftSendInfo giftSendInfo) {
        sendInfo = giftSendInfo;
    }

    public void setOnDisMissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setBeanNun(long bean) {
        beanNumText.setText(String.valueOf(bean));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Every hide, including the one after a successful send, notifies the host's dismiss
        // listener.
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public void release() {
        // After release, send returns without a request until a new send model is set.
        dismissListener = null;
        sendInfo = null;
    }

    /** Gives one piece of the chosen goods to the receiver of the send model. */
    private void send() {
        final GoodsReleaseResult goods = adapter.getItem(selected);
        // No request is made when there is no goods at the chosen index or when no send model is
        // set.
        if (goods == null || sendInfo == null) {
            return;
        }
        // Captured locally so the callbacks keep this send's model even if release or a new send
        // model changes the field during the request.
        final GiftSendInfo info = sendInfo;
        GiftSendAo ao = new GiftSendAo();
        ao.userId = info.userId;
        ao.receiverUserId = info.receiverUserId;
        ao.receiverAppId = info.receiverAppId;
        ao.goodsId = goods.goodsDto.id;
        ao.goodsNum = 1;
        GiftRequests.sendGift(ao, new RetrofitCallback<Map<String, Long>>() {
            @Override
            public void onSuccess(Map<String, Long> result) {
                // The server returns the sender's remaining gold under userCurGold; it replaces
                // both the label and the saved gold, so the next panel open shows the new balance.
                long gold = result.get("userCurGold");
                setBeanNun(gold);
                RegisterBean bean = UserManager.loadRegisterBean(getContext());
                bean.userInfo.gold = gold;
                UserManager.saveRegisterBean(getContext(), bean);
                if (FROM_CHAT.equals(from)) {
                    // The count is sent as the string "1", since goodsNum is always 1, and cname
                    // carries the receiver id that GiftServiceImp takes as the IM target.
                    ServiceRouter.getService(IRongIMService.class).sendGiftMessage(String.valueOf(ao.goodsNum),
                            goods.goodsDto.url, goods.goodsDto.name, info.cname);
                }
                hide();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Other error codes leave the panel open after the base handling.
                if (code == GiftRequests.CODE_GOLD_NOT_ENOUGH) {
                    hide();
                    if (FROM_CHAT.equals(from)) {
                        // The top-up is marked as coming from the IM gift send only when the panel
                        // was opened from the chat.
                        PayConstants.payFrom = PayConstants.FROM_IM_SEND_GIFT;
                    }
                    Dialog dialog = ServiceRouter.getService(MiloService.class).createCoinDialog();
                    // When no dialog comes back, the panel has just closed and nothing opens.
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
    }
}
