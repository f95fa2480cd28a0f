/*
 * Shows a one-item popup menu on a view; tapping its Report entry is answered only with a toast
 * saying the report was made.
 */
package com.miterix.milo.milo.helper;

import android.view.View;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.widget.popup.ListPopupMenu;
import com.miterix.milo.milo.widget.popup.menu.OnPopupMenuItemClickListener;
import com.miterix.milo.milo.widget.popup.menu.PopupMenuItem;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportMenuHelper {
  /**
   * Tag that identifies the Report entry when a menu item is clicked.
   */
  public static final String MENU_REPORT = "reportID";

  public static void showReportMenu(View view) {
    ListPopupMenu popupMenu = new ListPopupMenu(){
      @Override
      protected int getLayoutId() {
        return super.getLayoutId();
      }
    };
    List<PopupMenuItem> items = new ArrayList<>();
    items.add(new PopupMenuItem("Report", MENU_REPORT, null, false));
    popupMenu.setMenuItems(AppContextHolder.getContext(), items, false);
    popupMenu.setTextSize(13);
    popupMenu.setShowIcon(false);
    popupMenu.setOnItemClickListener(new OnPopupMenuItemClickListener() {
      @Override
      public void onItemClick(PopupMenuItem item) {
        String tag = item.tag;
        // Switching on a string tag means a null tag would throw. Only MENU_REPORT is handled, and
        // other tags do nothing.
        switch (tag){
          case MENU_REPORT:
            ToastUtils.show(AppResources.StringResources.live_onetoone_has_been_report);
            break;
          default:
        }
      }
    });
    popupMenu.show(view);
  }
}
