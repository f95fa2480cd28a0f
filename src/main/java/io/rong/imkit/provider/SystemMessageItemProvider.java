/*
 * Renders the welcome message as one fixed line: the row and the list summary both use the welcome
 * string and ignore whatever the SystemMessage carries, and taps do nothing.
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
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The official account's welcome.
 */
@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Reuses the text-message row, whose root bindView casts to TextView.
        return LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, group, false);
    }

    @Override
    public void bindView(View v, int position, SystemMessage content, UIMessage message) {
        ((TextView) v).setText(R.string.str_system_welcome);
    }

    @Override
    public Spannable getContentSummary(SystemMessage data) {
        // Read through the app-wide context, because this method gets no view to take a context
        // from.
        return new SpannableString(AppContextHolder.getContext().getString(R.string.str_system_welcome));
    }

    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {
    }
}
