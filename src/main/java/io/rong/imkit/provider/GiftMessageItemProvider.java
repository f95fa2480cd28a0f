/*
 * Renders gift messages in the chat: the row loads the gift's picture by URL and fills one line
 * from a format string with the gift's name and count. The conversation-list summary is a fixed
 * gift label that ignores the message content, and taps do nothing.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.imageloader.ImageLoadUtils;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A gift: its picture, name and count.
 */
@ProviderTag(messageContent = GiftMessage.class)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_gift_message, group, false);
    }

    @Override
    public void bindView(View v, int position, GiftMessage content, UIMessage message) {
        // str_gift_line gets the name as its first argument and the count as its second, so a gift
        // named Rose with count 3 fills the two slots in that order.
        ImageLoadUtils.loadGlideUrl((ImageView) v.findViewById(R.id.iv_gift_pic), content.getGiftPic());
        ((TextView) v.findViewById(R.id.tv_gift_name)).setText(
                v.getContext().getString(R.string.str_gift_line, content.getGiftName(), content.getGiftNum()));
    }

    @Override
    public Spannable getContentSummary(GiftMessage data) {
        return new SpannableString(AppContextHolder.getContext().getString(R.string.rc_message_gift));
    }

    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {
    }
}
