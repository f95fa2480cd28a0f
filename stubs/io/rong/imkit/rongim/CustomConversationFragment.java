/*
 * Stand-in for the app's copy of RongCloud IMKit's conversation screen (served by no registry; the app's module
 * keeps it under this name with wider access): the conversation of the hosting activity's
 * rong://<package>/conversation/<type>?targetId=&title= intent. It shows the kept history, then each message stored,
 * received or changed in the conversation (onEventMainThread), and reads the conversation as it shows it (no unread
 * left). The input sends text (onSendToggleClick) and a picked image; the voice button has no recorder on this
 * machine, so a touch records nothing.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class CustomConversationFragment extends Fragment {
    private static final int REQUEST_IMAGE = 1;

    /** New messages waiting below the visible rows; the list follows new messages, so there are none. */
    protected int mNewMessageCount;
    /** The customer-service settings of the conversation; no customer service on this machine. */
    protected CustomServiceConfig mCustomServiceConfig;
    /** Whether a customer-service robot answers; no customer service on this machine. */
    protected boolean robotType;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView list;
    private MessageListAdapter adapter;
    private EditText input;

    private final RongIMClient.StoreListener listener = new RongIMClient.StoreListener() {
        @Override
        public void onMessage(Message message) {
            if (targetId != null && targetId.equals(message.getTargetId())
                    && conversationType == message.getConversationType()) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
                onEventMainThread(message);
            }
        }

        @Override
        public void onChanged() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, group, false);
        list = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        list.setAdapter(adapter);
        input = view.findViewById(R.id.rc_edit_text);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().isEmpty()) {
                return;
            }
            input.setText("");
            onSendToggleClick(v, text);
        });
        view.findViewById(R.id.rc_voice_toggle).setOnTouchListener((v, event) -> {
            onVoiceInputToggleTouch(v, event);
            return true;
        });
        view.findViewById(R.id.rc_plugin_image).setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_IMAGE);
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(getActivity().getIntent().getData());
    }

    /** Reads the conversation from its URI, shows its history and follows it. */
    protected void initFragment(Uri uri) {
        if (uri == null) {
            return;
        }
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            adapter.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        list.setSelection(adapter.getCount());
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        RongIMClient.getInstance().addStoreListener(listener);
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public String getTargetId() {
        return targetId;
    }

    public Handler getHandler() {
        return handler;
    }

    public MessageListAdapter onResolveAdapter(android.content.Context context) {
        return new MessageListAdapter(context);
    }

    /** Sends the typed text. */
    public void onSendToggleClick(View v, String text) {
        send(TextMessage.obtain(text));
    }

    /** No recorder on this machine: a touch records nothing. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            send(ImageMessage.obtain(data.getData()));
        }
    }

    private void send(io.rong.imlib.model.MessageContent content) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** A message of this conversation was stored, received or changed: shown in its place. */
    public void onEventMainThread(Message message) {
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(message);
        } else {
            UIMessage ui = UIMessage.obtain(message);
            adapter.add(ui, adapter.getPositionBySendTime(ui.getSentTime()));
        }
        adapter.notifyDataSetChanged();
        list.setSelection(adapter.getCount());
    }

    /** The row view of this position, if it is on screen. */
    public View getListViewChildAt(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
    }

    public boolean isSelfSendMessage(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    /** A customer-service timer; no customer service on this machine, so nothing waits for it. */
    public void startTimer(int event, int interval) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIMClient.getInstance().removeStoreListener(listener);
        handler.removeCallbacksAndMessages(null);
    }
}
