/*
 * Inflates a fixed-size popup, shows it below a given view and returns the window so the caller
 * can dismiss it later.
 */
package com.miterix.milo.milo.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.imageloader.LayoutDirectionUtils;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.widget.popup.DensityUtils;

public class AnchorWorkPopup {

  public static PopupWindow showAnchorWorkPopup(View view){
    View popupView = LayoutInflater.from(AppContextHolder.getContext()).inflate(AppResources.LayoutIds.layout_anchorwork_qinmi, null);
    popupView.measure(0, 0);
    // The window is 351 by 75 dp whatever the content measures, and passing true makes it
    // focusable.
    final PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(AppContextHolder.getContext(), 351), DensityUtils.dp2px(AppContextHolder.getContext(), 75), true);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    try {
      if (LayoutDirectionUtils.isRtlLayout(AppContextHolder.getContext())) {
        popupWindow.showAsDropDown(view, 0, DensityUtils.dp2px(AppContextHolder.getContext(), 0));
      } else {
        // The x offset negates a negative value, so in left-to-right layouts the popup shifts 128
        // dp right of the anchor's left edge. Right-to-left layouts get no shift, and both cases
        // drop directly below with a 0 dp y offset.
        popupWindow.showAsDropDown(view, -DensityUtils.dp2px(AppContextHolder.getContext(), -128), DensityUtils.dp2px(AppContextHolder.getContext(), 0));
      }
    } catch (Exception e){

    }
    return popupWindow;
  }
}
