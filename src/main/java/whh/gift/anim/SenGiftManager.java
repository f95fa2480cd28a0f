/*
 * Spreads incoming gifts across three side rows. A gift goes to the first hidden row in top,
 * middle, bottom order; when all three are showing, it overwrites the rows in turn.
 */
package whh.gift.anim;

import android.view.View;

import com.miterix.service.gift.GiftData;

import whh.gift.widget.AnimationGiftItemView;

/**
 * Shows each gift in one of the side rows: the first free row, else the one whose turn it is.
 */
public class SenGiftManager {
    private AnimationGiftItemView[] rows = new AnimationGiftItemView[0];
    private int next;

    public void setItemViews(AnimationGiftItemView middle, AnimationGiftItemView top, AnimationGiftItemView bottom) {
        // Stored top first even though middle is passed first; this order decides which free row
        // wins.
        rows = new AnimationGiftItemView[]{top, middle, bottom};
    }

    public void playGift(GiftData gift) {
        // Until setItemViews runs the array is empty, so gifts are dropped and onDestroy has
        // nothing to stop.
        if (rows.length == 0) {
            return;
        }
        AnimationGiftItemView row = null;
        for (AnimationGiftItemView view : rows) {
            if (view.getVisibility() != View.VISIBLE) {
                row = view;
                break;
            }
        }
        if (row == null) {
            // With every row busy, next cycles 0, 1, 2, 0, which is top, middle, bottom, top; it
            // moves on only in this case.
            row = rows[next];
            next = (next + 1) % rows.length;
        }
        row.show(gift);
    }

    public void onDestroy() {
        for (AnimationGiftItemView view : rows) {
            view.stop();
        }
    }
}
