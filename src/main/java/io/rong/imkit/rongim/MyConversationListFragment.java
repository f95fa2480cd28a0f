/*
 * Extends the conversation list so each private conversation carries a role-and-state record
 * fetched from the server, and drops conversations whose fetched state is "3". A batch query reads
 * target ids from the adapter, splits them into chunks of up to 30 and sends one request per
 * chunk; each response writes states into the shared UserSession.extraParams map and attaches the
 * record to matching items as JSON. The query runs shortly after the adapter is resolved, on every
 * resume and on two EventBus keys. The bus registration made in onCreateView is released in
 * onDestroy.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.user.UserSession;
import com.dynamicload.framework.common.AppContextHolder;
import com.miterix.service.data.EventBusBaseData;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoAo;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoBean;
import io.rong.imkit.helper.IMDataHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class  MyConversationListFragment extends NewConversationListFragment {
    /**
     * Used by every query and click handler; onResolveAdapter creates it only if setAdapter has
     * not already supplied one.
     */
    private MyConversationListAdapter mAdapter;
    /**
     * Bound to the main looper, so the delayed query touches the adapter on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public void setAdapter(MyConversationListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids registering twice if the view is recreated while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        if (mAdapter == null) {
            mAdapter = new  MyConversationListAdapter(context);
        }
        // The query reads ids from the adapter's current items, so it runs 500 ms after the
        // adapter is returned, on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batchQueryRoleAndStateInfo();
            }
        }, 500);

        return mAdapter;
    }



    /**
     * 批量查询用户角色和状态信息
     */
    private void batchQueryRoleAndStateInfo() {
        if (mAdapter == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            UIConversation conversation = mAdapter.getItem(i);
            String conversationTargetId = conversation.getConversationTargetId();
            // Empty ids, the literal text "null" and "999999999" are never queried; the same
            // filter appears in every loop over the adapter.
            if (TextUtils.isEmpty(conversationTargetId) || "null".equals(conversationTargetId) || TextUtils.equals(conversationTargetId, "999999999")) {
                continue;
            }
            try {
                ids.add(conversationTargetId);
                // For a non-VIP user the method stops at the first queryable item: it stores "0"
                // as that id's state, refreshes the list and sends no request.
                if (!UserManager.isVip()) {
                    UserSession.extraParams.put(conversationTargetId, "0");
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when the first loop did not return; ids is rebuilt from scratch so the
        // chunked requests start from a fresh list.
        ids.clear();
        for (int i = 0; i < count; i++) {
            UIConversation conversation = mAdapter.getItem(i);
            String conversationTargetId = conversation.getConversationTargetId();
            if (TextUtils.isEmpty(conversationTargetId) || "null".equals(conversationTargetId) || TextUtils.equals(conversationTargetId, "999999999")) {
                continue;
            }
            try {
                ids.add(conversationTargetId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int num = 30;//这个数字代表着每个list里面最多包含30个条目
        // Example: 65 ids gives size 2 and chunks [0,30), [30,60) and [60,65); 60 ids gives a last
        // chunk of subList(60,60), which is empty and skipped by requestHttp. Fewer than 30 ids
        // gives size 0 and a single request.
        int size = ids.size() / num;//计算被分为多少个list
        List<List<String>> list2 = new ArrayList<>();
        if (size > 0) {
            for (int i = 0; i <= size; i++) {
                List<String> a = null;
                if (i != size) {//不进入次条件，说明这是被subList的最后一个list了
                    a = ids.subList(0 + i * num, (i + 1) * num);
                } else {//被subList最后一个集合的结束位置直接指向集合的末尾，避免集合结束索引小于集合长度
                    a = ids.subList(0 + i * num, ids.size());
                }
                list2.add(a);
            }
            for (int i = 0; i < list2.size(); i++) {
                requestHttp(list2.get(i));
            }
        } else {
            requestHttp(ids);
        }

    }


    /**
     * 请求数据
     */
    private void requestHttp(List<String> list) {
        // An empty list, whether from a filtered-out adapter or an empty trailing chunk, sends
        // nothing.
        if (list.size() > 0) {
            BatchQueryRoleAndStateInfoAo ao = new BatchQueryRoleAndStateInfoAo();
            ao.time = String.valueOf(0);
            ao.userId = UserManager.getCurrentUser(AppContextHolder.getContext()).userInfo.userId;
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the ids with commas and no trailing separator, e.g. ["a","b","c"] becomes
            // "a,b,c".
            for (int index = 0; index < list.size(); index++) {
                if (index == list.size() - 1) {
                    stringBuffer.append(list.get(index));
                } else {
                    stringBuffer.append(list.get(index));
                    stringBuffer.append(",");
                }
            }
            ao.ids = stringBuffer.toString();
            IMKitNetworkProxy.batchQueryRoleAndStateInfo(ao, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
                @Override
                public void onSuccess(List<BatchQueryRoleAndStateInfoBean> data) {
                    // The response can arrive after the screen is gone, so nothing is written or
                    // refreshed once the activity is missing, finishing or destroyed.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    for (BatchQueryRoleAndStateInfoBean info : data) {
                        // States are stored under each returned id before the items are walked, so
                        // the removal pass below reads them from the shared map.
                        UserSession.extraParams.put(info.id, info.state);

                    }
                    int count = mAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        UIConversation conversation = mAdapter.getItem(i);
                        String conversationTargetId = conversation.getConversationTargetId();
                        if (TextUtils.isEmpty(conversationTargetId) || "null".equals(conversationTargetId) || TextUtils.equals(conversationTargetId, "999999999")) {
                            continue;
                        }
                        // Scanning the response from the end means the last record for a
                        // duplicated id is the one attached.
                        for (int j = data.size() - 1; j >= 0; j--) {
                            BatchQueryRoleAndStateInfoBean info = data.get(j);
                            if (TextUtils.equals(conversationTargetId, info.id)) {
                                conversation.setExtra(new Gson().toJson(info));
                                break;
                            }
                        }

                    }
                    //移除状态为 3 的会话
                    count-=1;
                    // Walks from the last index to 0, so removing an item cannot shift any index
                    // that has not yet been visited.
                    for (int i = count; i >=0; i--) {
                        UIConversation conversation = mAdapter.getItem(i);
                        String conversationTargetId = conversation.getConversationTargetId();
                        if (TextUtils.isEmpty(conversationTargetId) || "null".equals(conversationTargetId) || TextUtils.equals(conversationTargetId, "999999999")) {
                            continue;
                        }
                        try {
                            String status = UserSession.extraParams.get(conversationTargetId);
                            if (TextUtils.equals(status, "3")) {
                                // Removes the conversation on the IM side with no callback, as
                                // well as from the adapter's list; any failure is only logged, so
                                // the loop continues.
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                                        conversationTargetId, (RongIMClient.ResultCallback) null);
                                mAdapter.getList().remove(conversation);
                            }
                        }catch (Exception e){
                            e.printStackTrace();

                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation data) {
        MessageContent messageContent = data.getMessageContent();
        HashMap<String, String> param = new HashMap<>();
        param.put("anchorid", data.getConversationTargetId());
        if (messageContent != null && messageContent.getUserInfo() != null) {
            param.put("anchorname", messageContent.getUserInfo().getName());
        }
        if (messageContent == null) {
            super.onPortraitItemClick(v, data);
            return;
        }
        messageContent.getUserInfo();
        super.onPortraitItemClick(v, data);
        Log.e("hadClickRongItemSize", "啦啦啦啦  " + data.getConversationTargetId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation item = mAdapter.getItem(position);
        // A position with no item returns without calling the parent handler.
        if (item == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("anchorid", item.getConversationTargetId());
        if (item.getMessageContent() != null && item.getMessageContent().getUserInfo() != null) {
            param.put("anchorname", item.getMessageContent().getUserInfo().getName());
        }
        MessageContent messageContent = item.getMessageContent();

        if (messageContent == null) {
            super.onItemClick(parent, view, position, id);
            return;
        }

        messageContent.getUserInfo();
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no further events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the adapter and the shared state map are updated on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusData(EventBusBaseData data) {
        if (data.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            String userId = data.map.get("userId");
            String status = data.map.get("status");
            String id = data.map.get("id");
            // A status update writes only the one id's state; the list is refreshed only if
            // IMDataHelper.imListHashMap contains that id.
            UserSession.extraParams.put(id, status);

            if (IMDataHelper.imListHashMap.containsKey(id)) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (data.KEY.equals(EventBusBaseData.RobotStateUpDate)) {
            // Both of these keys re-run the full batch query instead of updating a single id.
            batchQueryRoleAndStateInfo();
        } else if (TextUtils.equals(data.KEY, EventBusBaseData.RongIMListRefresh)) {
            batchQueryRoleAndStateInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume refreshes states that may have changed while the fragment
        // was hidden.
        batchQueryRoleAndStateInfo();
    }


}
