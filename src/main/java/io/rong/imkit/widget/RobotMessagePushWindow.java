/*
 * Shows a top-of-screen banner with a sender's avatar, name and text over the currently started
 * activity, with one shared instance keeping at most one banner at a time. Each show first removes
 * the previous banner and its pending timer, then schedules its own removal after SHOW_MS. A tap
 * closes the banner and opens a private conversation with that sender.
 */
package io.rong.imkit.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miterix.milo.common.ActivityManagerHelper;
import com.miterix.milo.common.imageloader.ImageLoadUtils;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * A banner over the current screen with who wrote and what (a few seconds); tapping it opens the conversation.
 */
public class RobotMessagePushWindow {
    private static final long SHOW_MS = 3000;
    private static final RobotMessagePushWindow INSTANCE = new RobotMessagePushWindow();

    /**
     * Bound to the main looper, so the timed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow window;

    public static RobotMessagePushWindow getInstance() {
        return INSTANCE;
    }

    public void showPushWindow(final UserInfo userInfo, String content) {
        final Activity activity = ActivityManagerHelper.getInstance().getStartedActivity();
        // No banner appears when there is no started activity, when that activity is finishing, or
        // when the sender is unknown.
        if (activity == null || activity.isFinishing() || userInfo == null) {
            return;
        }
        // Dropping the old banner and every queued callback first means an earlier banner's timer
        // cannot close this new one.
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_robot_push_window, null);
        ImageLoadUtils.loadGlideCircleAvatarUri((ImageView) view.findViewById(R.id.iv_head), userInfo.getPortraitUri());
        ((TextView) view.findViewById(R.id.tv_name)).setText(userInfo.getName());
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(v -> {
            dismiss();
            RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE,
                    userInfo.getUserId(), userInfo.getName());
        });
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // 3000 ms after it shows, the banner removes itself unless a tap or a newer banner has
        // already removed it.
        handler.postDelayed(this::dismiss, SHOW_MS);
    }

    private void dismiss() {
        // A null token clears every callback and message on this handler, which includes any
        // pending auto-dismiss.
        handler.removeCallbacksAndMessages(null);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
