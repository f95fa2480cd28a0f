/*
 * Gathers this module's resource ids in one place, grouped like R into id, drawable, layout and
 * string. Each constant is read from the matching R field when its nested class is first
 * initialized, so code can write AppResources.layout.x where it would write R.layout.x. Names
 * match R's names exactly, spelling included, and none is renamed here.
 */
package io.agora.openlive;

/**
 * Resource constants of this module, each pointing at R.
 */
public final class AppResources {

    /**
     * The private constructor means the class is never instantiated; it exists only as a container
     * for the nested groups.
     */
    private AppResources() {
    }

    /**
     * View ids, listed in name order like every other group here. A new entry should keep that
     * order and match its R.id name exactly, so a lookup through either class finds the same view.
     */
    public static class id {
        public static final int checkbox0 = R.id.checkbox0;
        public static final int checkbox1 = R.id.checkbox1;
        public static final int checkbox2 = R.id.checkbox2;
        public static final int checkbox3 = R.id.checkbox3;
        public static final int checkbox4 = R.id.checkbox4;
        public static final int content = R.id.content;
        public static final int fragmentLayout = R.id.fragmentLayout;
        public static final int free_bottom_cut = R.id.free_bottom_cut;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_decline = R.id.iv_decline;
        public static final int iv_free_accpet = R.id.iv_free_accpet;
        public static final int iv_free_gift = R.id.iv_free_gift;
        public static final int iv_freetime_bg = R.id.iv_freetime_bg;
        public static final int iv_go_charge = R.id.iv_go_charge;
        public static final int iv_hand = R.id.iv_hand;
        public static final int iv_head = R.id.iv_head;
        public static final int iv_helpmygirl = R.id.iv_helpmygirl;
        public static final int iv_vip_pic = R.id.iv_vip_pic;
        public static final int ll = R.id.ll;
        public static final int ll_dialog = R.id.ll_dialog;
        public static final int progress = R.id.progress;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rounProgressBar = R.id.rounProgressBar;
        public static final int title = R.id.title;
        public static final int tv_bean_num = R.id.tv_bean_num;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_countdowntime = R.id.tv_countdowntime;
        public static final int tv_dear = R.id.tv_dear;
        public static final int tv_diamonds_num = R.id.tv_diamonds_num;
        public static final int tv_ensure = R.id.tv_ensure;
        public static final int tv_free_accpet = R.id.tv_free_accpet;
        public static final int tv_free_decline = R.id.tv_free_decline;
        public static final int tv_free_time = R.id.tv_free_time;
        public static final int tv_nickname = R.id.tv_nickname;
        public static final int tv_price = R.id.tv_price;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_time = R.id.tv_time;
        public static final int view_bg = R.id.view_bg;
        public static final int view_freelinkparent = R.id.view_freelinkparent;
    }

    /**
     * Drawable ids. The values come from R.drawable, so renaming a drawable file means updating
     * the name on both sides of the assignment.
     */
    public static class drawable {
        public static final int dateu_purchase_coins = R.drawable.dateu_purchase_coins;
        public static final int loading_text = R.drawable.loading_text;
        public static final int shape_buy_helper_bg = R.drawable.shape_buy_helper_bg;
        public static final int shape_buy_helper_bg_white = R.drawable.shape_buy_helper_bg_white;
    }

    /**
     * Layout ids, passed to setContentView or inflate wherever this module's dialogs and screens
     * use AppResources instead of R.
     */
    public static class layout {
        public static final int activity_live_room = R.layout.activity_live_room;
        public static final int dialog_chatmygirl = R.layout.dialog_chatmygirl;
        public static final int dialog_chatmygirl_remain10s = R.layout.dialog_chatmygirl_remain10s;
        public static final int dialog_chatpay = R.layout.dialog_chatpay;
        public static final int dialog_helpermygirl = R.layout.dialog_helpermygirl;
        public static final int dialog_likescore = R.layout.dialog_likescore;
        public static final int dialog_matchnobean = R.layout.dialog_matchnobean;
        public static final int dialog_matchwait = R.layout.dialog_matchwait;
        public static final int layout_item_chatpay = R.layout.layout_item_chatpay;
        public static final int live_vip_dialog = R.layout.live_vip_dialog;
    }

    /**
     * String ids. Each one is a resource id to pass to getString or setText, not the text itself.
     */
    public static class string {
        public static final int milo_not_answer = R.string.milo_not_answer;
        public static final int milo_rejected = R.string.milo_rejected;
        public static final int rc_do_you_like = R.string.rc_do_you_like;
        public static final int str_call_declined = R.string.str_call_declined;
        public static final int str_vip_buy_message = R.string.str_vip_buy_message;
        public static final int str_vip_buy_subscribe = R.string.str_vip_buy_subscribe;
    }
}
