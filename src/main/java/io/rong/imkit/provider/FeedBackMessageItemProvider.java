/*
 * Renders the feedback-reply message kind in the chat: each row shows the same fixed reply text,
 * whatever the message holds, and the conversation list uses that same text as its summary. A tap
 * passes the chat source to MiloService's setPageType through the service router, and nothing else
 * happens on click.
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
import com.miterix.service.milo.MiloService;
import com.miterix.service.router.ServiceRouter;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The official account's answer to what the user wrote it; tapping it opens the feedback page.
 */
@ProviderTag(messageContent = FeedBackMessage.class)
public class FeedBackMessageItemProvider extends IContainerItemProvider.MessageProvider<FeedBackMessage> {
    /** The feedback's source: written from the chat. */
    private static final int FEEDBACK_FROM_CHAT = 1;

    /**
     * Inflates the shared text-message row; bindView casts the row's root to TextView, so this
     * layout has to keep a TextView at its root.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
    }

    @Override
    public void bindView(View v, int position, FeedBackMessage content, UIMessage message) {
        ((TextView) v).setText(R.string.str_feedback_reply);
    }

    @Override
    public Spannable getContentSummary(FeedBackMessage data) {
        return new SpannableString(AppContextHolder.getContext().getString(R.string.str_feedback_reply));
    }

    @Override
    public void onItemClick(View view, int position, FeedBackMessage content, UIMessage message) {
        ServiceRouter.getService(MiloService.class).setPageType(FEEDBACK_FROM_CHAT);
    }
}
