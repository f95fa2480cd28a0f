/*
 * Shows a purchase popup that the back key cannot close, with a head image from the given URL and
 * a two-column grid of products taken from the pay service through ServiceRouter. The
 * ProductAdapter cells and the charge button share selectedPosition. Tapping a cell stores its
 * index and rebinds the grid so only that cell is highlighted. The charge button closes the dialog
 * and starts a purchase of the product at that index. Entry and exit use the same 200 ms
 * scale-and-fade as the other dialogs, and isDismissing allows only one exit at a time.
 */
package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.common.widget.CommonListAdapter;
import com.miterix.milo.common.widget.ItemViewHolder;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

import java.util.List;

public class ChatPayDialog extends Dialog implements View.OnClickListener {
    /**
     * Inner card found in init; scaled on entry and exit while the whole content fades.
     */
    private View dialogLayout;
    private OnCloseListener closeListener;
    private OnChargeListener chargeListener;

    public void setChargeListener(OnChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private View mContentView;
    /**
     * True from the start of an exit animation until its fade ends; while set, extra dismiss calls
     * return at once.
     */
    private boolean isDismissing;

    public ChatPayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
    private String headUrl;
    /**
     * Only this constructor runs init, so only it loads products and builds the views that show
     * and dismiss animate.
     */
    public ChatPayDialog(@NonNull Context context,String s) {
        super(context);
        headUrl = s;
        init();
    }

    protected ChatPayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_chatpay, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key does not close it; the buttons are the ways out.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppResources.id.ll_dialog);

        ImageView iv_head = (ImageView) mContentView.findViewById(AppResources.id.iv_head);
        ImageLoadUtils.loadGlideUrl(iv_head,headUrl);
        findViewById(AppResources.id.iv_go_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss only starts the exit animation, so the purchase below begins while the
                // dialog is still fading out.
                dismiss();
                // selectedPosition starts at 0 and changes only when a cell is tapped, so with no
                // tap the first product is bought. If there is no product at that index, nothing is
                // bought.
                if (selectedPosition >= products.size()) {
                    return;
                }
                LiveProductItem liveProductItem = products.get(selectedPosition);
                // The purchase is started from the activity that ActivityManagerHelper reports as
                // started, not from this dialog's context; the chosen LiveProductItem is passed
                // along with the fixed remaining arguments.
                ServiceRouter.getService(IPayService.class).startPurchase(ActivityManagerHelper.getInstance().getStartedActivity(), liveProductItem, 11,"","",null,2);
            }
        });
        findViewById(AppResources.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView rv_chatpay = (RecyclerView) findViewById(AppResources.id.recyclerView);
        // Two columns fill row by row: with four products, indexes 0 and 1 form the first row and
        // 2 and 3 the second.
        rv_chatpay.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Fetched once here; the same list is handed to the adapter and read by the charge button,
        // so a cell's position and the purchase index refer to the same item.
        products = ServiceRouter.getService(IPayService.class).getProductList();
        rv_chatpay.setAdapter(new ProductAdapter(getContext(),products));
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            if (isShowing()) {
                // Already showing.
                return;
            }

            // The base context of the dialog's wrapper is the host; no window is added for an
            // Activity that is finishing or, from API 17, destroyed.
            Context host = ((ContextWrapper) getContext()).getBaseContext();
            if ((host instanceof Activity) && ((Activity) host).isFinishing()) {
                // Activity already finish.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host instanceof Activity && ((Activity) host).isDestroyed()) {
                // Activity already destroyed.
                return;
            }

            super.show();

            // Grows from 80% to full size about the card's centre while the content fades in, both
            // over 200 ms.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            dialogLayout.startAnimation(animation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);


        } catch (Exception e) {
        }
    }

    /**
     * Adapter index of the highlighted product; cell taps write it, and both convert and the
     * charge button read it.
     */
    public int selectedPosition = 0;
    /**
     * Product list from the pay service, shared by the adapter and the charge button.
     */
    public List<LiveProductItem> products;

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The card shrinks and the content fades over 200 ms; the window closes and callback runs only
     * when the fade ends.
     */
    public void dismiss(final Runnable callback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;


        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        dialogLayout.startAnimation(animation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly; this.dismiss() would start a fresh exit, because
                // isDismissing was just cleared.
                ChatPayDialog.super.dismiss();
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
     * An inner, non-static class, so convert can read and write the dialog's selectedPosition.
     */
    class ProductAdapter extends CommonListAdapter<LiveProductItem>{

        public ProductAdapter(Context context, List<LiveProductItem> products) {
            super(context, AppResources.layout.layout_item_chatpay, products);
        }

        @Override
        public void convert(final ItemViewHolder holder, final int position, LiveProductItem item) {
            // Concatenating with an empty string turns the item count into the String that setText
            // takes.
            holder.setText(AppResources.id.tv_bean_num,""+item.getItemCount());
            // Title and price are joined with no separator between them.
            holder.setText(AppResources.id.tv_price,item.getTitle() + item.getPrice());
            // Every bind sets one of the two backgrounds, so a recycled cell never keeps a
            // highlight from the position it showed before.
            if (selectedPosition == position) {
                holder.getView(AppResources.id.view_bg).setBackgroundResource(AppResources.drawable.shape_buy_helper_bg);
            }else{
                holder.getView(AppResources.id.view_bg).setBackgroundResource(AppResources.drawable.shape_buy_helper_bg_white);
            }
            holder.getView(AppResources.id.view_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every cell: with 0 selected, tapping index 3 turns cell 0 white and
                    // highlights cell 3.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    public interface OnCloseListener {
        void onClick();
    }

    public interface OnChargeListener {
        void onClick();
    }

}
