/*
 * Asks the user to top up in a confirm dialog and, on confirmation, opens the purchase screen with
 * the given source and type.
 */
package com.miterix.milo.milo.helper;

import android.app.Activity;

import com.dynamicload.framework.context.AppContextHolder;
import com.miterix.milo.common.widget.CommonDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.other.ActivityNavigator;

public class TopUpDialogHelper {

  public static void showTopUpDialog(Activity activity, String purchaseSource, int type){
    // Returns without showing anything for a null or finishing activity, which could not host the
    // dialog.
    if(null == activity || activity instanceof Activity && ((Activity)activity).isFinishing()){
      return;
    }
    CommonDialog dialog = new CommonDialog(activity);
    dialog.setMessage(AppContextHolder.getContext().getResources().getString(AppResources.StringResources.str_link_tip));
    dialog.setConfirmText(AppContextHolder.getContext().getResources().getString(AppResources.StringResources.str_top_up));
    dialog.setCancelText(AppContextHolder.getContext().getResources().getString(AppResources.StringResources.str_cancel));
    dialog.show();
    // The confirm handler is attached after show() and closes the dialog before navigating to the
    // purchase screen.
    dialog.setConfirmButton(AppResources.StringResources.str_top_up, new CommonDialog.ConfirmListener() {
      @Override
      public void onClick() {
        dialog.dismiss();
        ActivityNavigator.openPurchase(activity,purchaseSource, type);
      }
    });
  }
}
