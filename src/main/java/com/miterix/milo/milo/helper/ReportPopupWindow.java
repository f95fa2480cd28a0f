/*
 * Shows a small report popup under a view; tapping anywhere on it shows a confirmation toast and
 * closes it.
 */
package com.miterix.milo.milo.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.widget.popup.DensityUtils;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

public class ReportPopupWindow {

  public static void showReportPopup(View view){
    View popupView = LayoutInflater.from(AppContextHolder.getContext()).inflate(AppResources.LayoutIds.layout_report_popwindow, null);
    popupView.measure(0, 0);
    final PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(AppContextHolder.getContext(), 90), DensityUtils.dp2px(AppContextHolder.getContext(), 48), true);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ToastUtils.show(AppResources.StringResources.live_onetoone_has_been_report);
        popupWindow.dismiss();
      }
    });
    // The x offset of the anchor width minus 90 dp lines up the popup's right edge with the
    // anchor's, because the popup is 90 dp wide. At density 3 with a 120 px anchor, the offset is
    // 120 - 270 = -150 px, and the popup sits 8 dp below the anchor.
    popupWindow.showAsDropDown(view, -DensityUtils.dp2px(AppContextHolder.getContext(), 90) + view.getWidth(), DensityUtils.dp2px(AppContextHolder.getContext(), 8));
  }
}
