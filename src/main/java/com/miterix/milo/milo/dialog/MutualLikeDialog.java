/*
 * A HomeDialog set up for a mutual like: the start button forwards to the confirm listener and the
 * end button dismisses. setAvatar shows and loads the round avatar, and setMessage fills the
 * description. Several setters are aliases that lead to the same field or call.
 */
package com.miterix.milo.milo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.miterix.milo.common.imageloader.ImageLoadUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.widget.other.HomeDialog;

/**
 * "You like each other": the other user's avatar, a message, a chat button that runs the confirm
 * listener (which dismisses) and a cancel button.
 */
public class MutualLikeDialog extends HomeDialog {

    private OnConfirmListener confirmListener;

    public MutualLikeDialog(Context context) {
        super(context);
        // The start button only forwards the click; the dialog closes only if the listener closes
        // it, and does nothing when no listener is set.
        setStartButton(R.string.str_mutual_like_chat, new OnStartClickListener() {
            @Override
            public void onClick() {
                if (confirmListener != null) {
                    confirmListener.onClick();
                }
            }
        });
        setEndButton(AppResources.StringResources.str_cancel, new OnEndClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    public void setAvatar(String url) {
        // The logo view is made visible before loading, since the avatar area only shows once a
        // URL is given.
        ImageView avatar = findViewById(AppResources.ViewIds.dialog_logo);
        avatar.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadGlideCircleAvatar(avatar, url);
    }

    /**
     * Same as setAvatar.
     */
    public void setAvatarUrl(String url) {
        setAvatar(url);
    }

    /**
     * Same as setDescription.
     */
    public void setMessage(String message) {
        setDescription(message);
    }

    public void setClickListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Accepts the narrower ConfirmClickListener and stores it in the same field as
     * setClickListener.
     */
    public void setOnConfirmListener(ConfirmClickListener listener) {
        setClickListener(listener);
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public interface ConfirmClickListener extends OnConfirmListener {
    }
}
