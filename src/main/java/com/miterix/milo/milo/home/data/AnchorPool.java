/*
 * Keeps one lazily created pool of anchor rooms and hands them out in batches of six. loadAnchors
 * serves from anchorList while it holds more than six. Otherwise it requests a page of 50 through
 * HomeRequests.fetchAngleList, appends it and posts a queryRoomListFinish event on the default
 * EventBus. It then calls itself to hand out a batch. The static isLoadingAnchors flag makes any
 * call made during a request return an empty list at once. resetPage moves the page cursor and,
 * for page 1, empties the pool.
 */
package com.miterix.milo.milo.home.data;

import android.util.Log;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.home.api.HomeRequests;
import com.miterix.service.data.EventBusBaseData;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnchorPool {
    /**
     * Only seeds memberRequest.pageNo in the constructor; after that the page cursor lives in
     * memberRequest.pageNo.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    /**
     * Batch size; the pool must hold more than this, so at least 7 entries, before it hands out
     * from memory.
     */
    private int size = 6;
    /**
     * Created on the first getInstance call and kept in this static field for as long as the class
     * stays loaded.
     */
    private static AnchorPool instance;
    private MiloMemberAo memberRequest;
    /**
     * Copied from each successful response. Once false, the next low-pool call either hands out
     * what is left or, for a VIP user, restarts at page 1.
     */
    public boolean hasMore = true;
    public List<MiloRoomBean> anchorList = new ArrayList<>();
    public static boolean isLoadingAnchors;

    /**
     * Reads the registered user's id once, so a later change of user never reaches memberRequest.
     */
    private AnchorPool() {
        UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
        memberRequest = new MiloMemberAo();
        memberRequest.pageNo = pageNo;
        memberRequest.pageSize = pageSize;
        memberRequest.userId = userInfo.userId;
        memberRequest.querySign = 0;
    }

    public static AnchorPool getInstance() {
        if (instance == null) {
            instance = new AnchorPool();
        }
        return instance;
    }

    // Hands out a batch from the pool, or fetches the next page when the pool runs low.
    public void loadAnchors(AnchorListCallback listener) {
        // Shared by every exit path, so a caller gets an empty list whenever nothing can be handed
        // out.
        List<MiloRoomBean> l = new ArrayList<>();
        Log.e("AnchorPool", "      anchorList.size() " + anchorList.size());
        // A call made while a fetch is running gets an empty batch now and is not served later.
        if (isLoadingAnchors) {
            listener.onAnchorsLoaded(l);
            return;
        }
        // Example: with 10 pooled entries the first 6 are handed out, removed through the iterator
        // so the list shrinks to 4 without index shifting.
        if (anchorList.size() > size) {
            Iterator<MiloRoomBean> iterable = anchorList.iterator();
            for (int i = 0; i < size; i++) {
                l.add(iterable.next());
                iterable.remove();
            }
            listener.onAnchorsLoaded(l);
        } else {
            // With no pages left, a non-VIP user gets everything that remains. Walking from the
            // end and inserting each entry at index 0 keeps the original order. A VIP user instead
            // restarts at page 1 without clearing the pool.
            if (!hasMore) {
                UserInfoBean userInfo = UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo;
                if (!userInfo.isVip()) {
                    for (int i = anchorList.size() - 1; i >= 0; i--) {
                        l.add(0, anchorList.get(i));
                        anchorList.remove(i);
                    }

                    listener.onAnchorsLoaded(l);
                    Log.e("AnchorPool", "      anchorList.size() return");
                    return;
                }
                memberRequest.pageNo = 1;
            }
            // Set before the request so that any call arriving meanwhile takes the early empty
            // return.
            isLoadingAnchors = true;
            new HomeRequests().fetchAngleList(memberRequest, new RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>>() {
                @Override
                public void onSuccess(MiloRoomDataWrapper<List<MiloRoomBean>> data) {
                    hasMore = data.isHasMore();
                    // Must be cleared before the recursive loadAnchors below, or that call would
                    // return an empty batch instead of dealing from the new page.
                    isLoadingAnchors = false;
                    // Only a non-empty page is added to the pool and moves pageNo forward; an
                    // empty one hands out the empty batch.
                    if (data.getData() != null && data.getData().size() > 0) {
                        anchorList.addAll(data.getData());
                        memberRequest.pageNo++;
                        EventBusBaseData eventData = new EventBusBaseData();
                        eventData.KEY = EventBusBaseData.queryRoomListFinish;
                        EventBus.getDefault().post(eventData);
                        Log.e("AnchorPool", "          post  baseEventBusData");
                        // Recursing hands out from the enlarged pool. If it still holds six or
                        // fewer, another fetch starts, so one call can chain several pages before
                        // the listener fires.
                        loadAnchors(new AnchorListCallback() {
                            @Override
                            public void onAnchorsLoaded(List<MiloRoomBean> l) {
                                listener.onAnchorsLoaded(l);
                            }
                        });
                    } else {
                        listener.onAnchorsLoaded(l);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Every failure path clears the flag, hands out the empty batch and leaves
                    // pageNo alone, so the next call asks for the same page again.
                    isLoadingAnchors = false;
                    listener.onAnchorsLoaded(l);
                }

                @Override
                public void onException(Throwable throwable) {
                    isLoadingAnchors = false;
                    listener.onAnchorsLoaded(l);
                }

                @Override
                public void onNoNetWork() {
                    isLoadingAnchors = false;
                    listener.onAnchorsLoaded(l);
                }
            });
        }
    }

    /**
     * Any page number is accepted, and hasMore is left as it is. Only 1 also empties the pool, so
     * other values keep old entries, which are handed out before the new page.
     */
    public void resetPage(int pageNo){
        memberRequest.pageNo = pageNo;
        if (pageNo == 1){
            anchorList.clear();
        }
    }
}
