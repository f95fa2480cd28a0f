/*
 * Stand-in for the app's copy of RongCloud IMKit's conversation list (served by no registry; the app's module keeps
 * it under this name): the kept conversations of the types its rong://<package>/conversationlist?<type>=... URI
 * names, latest first, redrawn whenever a message or an unread count changes and on resume. Tapping a row or its
 * portrait opens the conversation.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class NewConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Uri uri;
    private ConversationListAdapter adapter;

    private final RongIMClient.StoreListener listener = new RongIMClient.StoreListener() {
        @Override
        public void onMessage(Message message) {
        }

        @Override
        public void onChanged() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView list = view.findViewById(R.id.rc_list);
        adapter = onResolveAdapter(getActivity());
        adapter.setOnPortraitItemClick(this::onPortraitItemClick);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        RongIMClient.getInstance().addStoreListener(listener);
        refresh();
        return view;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(adapter.getItem(position));
    }

    public void onPortraitItemClick(View v, UIConversation data) {
        open(data);
    }

    private void open(UIConversation conversation) {
        RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                conversation.getConversationTargetId(), conversation.getUIConversationTitle());
    }

    /** Reads the conversations again; a row keeps the extra the app attached to it. */
    private void refresh() {
        if (adapter == null) {
            return;
        }
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri != null && uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        Map<String, String> extras = new HashMap<>();
        for (UIConversation old : adapter.getList()) {
            extras.put(old.getConversationTargetId(), old.getExtra());
        }
        adapter.getList().clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList(
                types.toArray(new Conversation.ConversationType[0]))) {
            UIConversation ui = UIConversation.obtain(c);
            ui.setExtra(extras.get(c.getTargetId()));
            adapter.getList().add(ui);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIMClient.getInstance().removeStoreListener(listener);
    }
}
