/*
 * Service contract found through ARouter for sending gifts and playing a gift animation on a view.
 */
package com.miterix.service.gift;

import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IGiftService extends IProvider {
    void sendGift(String id, String url, String url1, String s, String sizeStr);
    void showGiftAnimation(View view, GiftData data);

}
