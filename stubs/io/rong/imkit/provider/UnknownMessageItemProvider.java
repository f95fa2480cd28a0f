/*
 * Stand-in for RongCloud IMKit's template (served by no registry): a message of a type this client has not
 * registered, as a centred note.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dynamicload.framework.util.AppContextHolder;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.UnknownMessage;

@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_notification, group, false);
    }

    @Override
    public void bindView(View v, int position, UnknownMessage content, UIMessage message) {
        ((TextView) v).setText(R.string.rc_message_unknown);
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        return new SpannableString(AppContextHolder.getContext().getString(R.string.rc_message_unknown));
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
    }
}
