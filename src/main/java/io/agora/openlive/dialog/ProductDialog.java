/*
 * Shows a non-cancelable purchase sheet with the user's current gold balance and, in a two-column
 * grid, the products returned by the pay service. Tapping an item's background records its
 * position, starts the animated dismiss and begins a purchase of that item through the pay service
 * on the activity reported as started. The close icon only dismisses the dialog. show() and
 * dismiss() use the same 200 ms scale-and-fade as the other dialogs, and show() swallows any
 * exception.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonListAdapter;
import com.miterix.milo.common.widget.ItemViewHolder;
import com.miterix.service.router.ServiceRouter;
import com.miterix.service.pay.IPayService;
import com.miterix.service.pay.LiveProductItem;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.AppResources;

import java.util.List;

public class ProductDialog extends Dialog implements View.OnClickListener {

    private View  mContentView;
    private View  containerView;
    private boolean isDismissing;
    /**
     * The same list backs the adapter and the purchase lookup, so a tapped position indexes the
     * item that was bound there.
     */
    public  List<LiveProductItem> productList;

    /**
     * Only this constructor calls init(), which inflates the layout, fills the grid and shows the
     * balance.
     */
    public ProductDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ProductDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProductDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private CloseListener closeListener;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private PurchaseListener purchaseListener;

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResources.layout.dialog_matchnobean, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        containerView = mContentView.findViewById(AppResources.id.ll_dialog);
        // Looking the view up on the dialog works here because setContentView has already attached
        // the layout.
        View close = findViewById(AppResources.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the animated dismiss, so the sheet disappears after the 200 ms fade.
                dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        productList = ServiceRouter.getService(IPayService.class).getProductList();
        ProductAdapter productAdapter = new ProductAdapter(getContext(), productList);
        recyclerView.setAdapter(productAdapter);



        TextView tv_diamonds_num = (TextView)findViewById(AppResources.id.tv_diamonds_num);
        // Reads userInfo.gold straight through, so if the stored register bean or its userInfo is
        // null, construction ends in a NullPointerException.
        tv_diamonds_num.setText(String.valueOf(UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.gold));


    }




    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick()) return;
    }

    @Override
    public void show() {
        // The whole show path sits in a try block whose catch does nothing, so any failure leaves
        // the dialog hidden without notice.
        try {
            if (isShowing()) {
                return;
            }

            Context host = ((ContextWrapper) getContext()).getBaseContext();
            if (host instanceof Activity && ((Activity) host).isFinishing()) {
                return;
            }

            // Activity.isDestroyed() exists only from API 17, so older systems skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 判断版本兼容性
                if (host instanceof Activity && ((Activity) host).isDestroyed()) {
                    return;
                }
            }
            super.show();

            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(200);
            containerView.startAnimation(scaleAnim);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);

        }catch (Exception e){

        }

    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Calls the base dismiss only from the fade's end callback, then runs endcallback if one is
     * given; a call made while the fade is running returns early.
     */
    public void dismiss(final Runnable endcallback) {

        if (isDismissing) {
            return;
        }

        isDismissing = true;
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        containerView.startAnimation(scaleAnim);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                ProductDialog.super.dismiss();
                if (endcallback != null) {
                    endcallback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Binds each product to a layout_item_chatpay cell and turns a tap on its background into a
     * purchase.
     */
    class ProductAdapter extends CommonListAdapter<LiveProductItem> {

        public ProductAdapter(Context context, List<LiveProductItem> datas) {
            super(context, AppResources.layout.layout_item_chatpay, datas);
        }

        @Override
        public void convert(final ItemViewHolder viewHolder, final int position, LiveProductItem action) {

            // The count is shown as plain text. The price line joins the title and the price with
            // no separator, so a title "A" and a price "B" show as "AB".
            viewHolder.setText(AppResources.id.tv_bean_num,""+action.getItemCount());
            viewHolder.setText(AppResources.id.tv_price,action.getTitle()+action.getPrice());

            View viewBg = viewHolder.getView(AppResources.id.view_bg);
            viewBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped position and refreshes the grid before the purchase; the
                    // item is then read back from productList at that same position.
                    selectedPosition = position;
                    notifyDataSetChanged();

                    ProductDialog.this.dismiss();

                    LiveProductItem item = productList.get(selectedPosition);
                    // The purchase runs on the activity ActivityManagerHelper reports as started,
                    // not the dialog's context, while the dialog is already fading out.
                    ServiceRouter.getService(IPayService.class).startPurchase(ActivityManagerHelper.getInstance().getStartedActivity(), item, 11, "", "", null, 2);

                }
            });




        }
    }



    public interface CloseListener {
        void onClick();
    }
    public interface PurchaseListener {
        void onClick();
    }

    /**
     * Position of the most recently tapped item; it stays 0 until the first tap.
     */
    public int selectedPosition = 0;

}
