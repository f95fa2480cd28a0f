package whh.gift.anim;

import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.service.gift.GiftData;

/**
 * Plays a gift's full-screen effect once in its view, then hides the view when the effect's time is up.
 */
public class BigGiftAnimator {
    /** How long an effect shows when its goods entry gives no duration (ms). */
    static final long DEFAULT_TIME = 3000;

    private final SimpleDraweeView effectView;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            effectView.setVisibility(View.GONE);
        }
    };

    public BigGiftAnimator(SimpleDraweeView effectView) {
        this.effectView = effectView;
    }

    /** The effect (fileUrl), else the gift's picture; a newer gift replaces the one playing. */
    public void playGift(GiftData gift) {
        String url = TextUtils.isEmpty(gift.fileUrl) ? gift.giftPic : gift.fileUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        effectView.removeCallbacks(hide);
        ImageLoadUtils.loadRoundedImageWithLoopCount(url, -1, false, effectView, 1);
        effectView.setVisibility(View.VISIBLE);
        effectView.postDelayed(hide, gift.time > 0 ? gift.time : DEFAULT_TIME);
    }

    public void onDestroy() {
        effectView.removeCallbacks(hide);
        effectView.setVisibility(View.GONE);
    }
}
