/*
 * Renders picture messages: the row shows the remote copy when a remote URI exists, else the local
 * file, and the summary is a fixed photo label. A tap opens MyPicturePagerActivity with the whole
 * underlying message, but only once a remote URI is present.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.imageloader.ImageLoadUtils;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.rongim.MyPicturePagerActivity;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ImageMessage;

/**
 * A picture in the conversation; tapping it opens the picture viewer.
 */
@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_image_message, group, false);
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        // The remote URI wins when both exist; a message that has only its local URI still shows
        // from the device.
        ImageLoadUtils.loadGlideUri((ImageView) v,
                content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri());
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString(AppContextHolder.getContext().getString(R.string.rc_message_photo));
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        // A picture with no remote URI ignores the tap, so the viewer is never started for it.
        if (content.getRemoteUri() == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), MyPicturePagerActivity.class);
        // The viewer receives the full message under the key "message", not only the picture's
        // URI.
        intent.putExtra("message", message.getMessage());
        view.getContext().startActivity(intent);
    }
}
