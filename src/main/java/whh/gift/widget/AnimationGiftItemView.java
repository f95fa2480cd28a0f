package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.service.gift.GiftData;

import whh.gift.R;

/**
 * One side row of the gift animation: the gift's picture and who sent how many. It slides in and hides itself
 * after a while.
 */
public class AnimationGiftItemView extends LinearLayout {
    static final long SHOW_TIME = 3000;
    private static final long SLIDE_TIME = 300;

    private final SimpleDraweeView giftPic;
    private final TextView giftText;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public AnimationGiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.module_gift_layout_animation_item, this, true);
        giftPic = findViewById(R.id.gift_item_pic);
        giftText = findViewById(R.id.gift_item_text);
    }

    /**
     * LiveActivity fills GiftData from the gift push: senderPic holds the sender's name and giftType the count.
     */
    public void show(GiftData gift) {
        removeCallbacks(hide);
        ImageLoadUtils.loadFrescoUrl(giftPic, gift.giftPic);
        giftText.setText(getContext().getString(R.string.module_gift_item_text, gift.senderPic, gift.giftType));
        setVisibility(VISIBLE);
        setTranslationX(-getResources().getDisplayMetrics().widthPixels / 2f);
        animate().translationX(0).setDuration(SLIDE_TIME);
        postDelayed(hide, SHOW_TIME);
    }

    public void stop() {
        removeCallbacks(hide);
        animate().cancel();
        setVisibility(GONE);
    }
}
