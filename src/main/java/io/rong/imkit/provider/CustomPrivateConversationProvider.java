/*
 * Draws each private conversation row: the title, the time as HH:mm, a summary from the message
 * template registered for the last message's class, the unread badge and an online label. Binding
 * also records the row's UIConversation in IMDataHelper under its target id, and each rebind
 * replaces the earlier entry for that target.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterix.milo.common.user.UserSession;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.helper.IMDataHelper;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * A private conversation row: name, last message, time, unread count and the target's online state (as the
 * conversation list stored it in UserSession.extraParams: "0" online, "1" busy, "2" offline).
 */
@ConversationProviderTag(conversationType = "private")
public class CustomPrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // The row is inflated with attachToRoot false, so the list adds it itself.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_private_conversation, group, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindView(View v, int position, UIConversation data) {
        String targetId = data.getConversationTargetId();
        IMDataHelper.imListHashMap.put(targetId, data);
        ((TextView) v.findViewById(R.id.tv_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.tv_conversation_time)).setText(
                data.getUIConversationTime() == 0 ? "" : DateFormat.format("HH:mm", data.getUIConversationTime()));
        MessageContent content = data.getMessageContent();
        // With no last message, or no template for its class, the summary stays null and the
        // content text is cleared instead of keeping a recycled row's old text.
        IContainerItemProvider.MessageProvider template = content == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        Spannable summary = template == null ? null : template.getContentSummary(content);
        ((TextView) v.findViewById(R.id.tv_conversation_content)).setText(summary);
        TextView unread = v.findViewById(R.id.tv_unread_count);
        // A count of 0 hides the badge; a count of 3 shows it with "3".
        unread.setVisibility(data.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(data.getUnReadMessageCount()));
        TextView state = v.findViewById(R.id.tv_online_state);
        String status = UserSession.extraParams.get(targetId);
        // Visibility is reset first because rows are reused: a row hidden for an unknown state
        // must show again when bound to a known one. Null or any other value hides the label.
        state.setVisibility(View.VISIBLE);
        if ("0".equals(status)) {
            state.setText(R.string.metu_online);
            state.setTextColor(0xFF2EAD4B);
        } else if ("1".equals(status)) {
            state.setText(R.string.str_state_busy);
            state.setTextColor(0xFFE08A00);
        } else if ("2".equals(status)) {
            state.setText(R.string.str_state_offline);
            state.setTextColor(0xFF8C8C9A);
        } else {
            state.setVisibility(View.GONE);
        }
    }
}
