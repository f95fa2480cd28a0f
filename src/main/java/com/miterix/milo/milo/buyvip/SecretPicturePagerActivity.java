/*
 * Shows an anchor's secret photos and videos, passed in as intent extras, in a SecretPicPager
 * opened at a chosen index, and handles paid unlocking. Tapping a locked item's unlock text or a
 * locked video page opens a confirmation dialog; confirming sends the unlock request through
 * BuyGoldApi. On success the item is marked unlocked, the list is posted on the EventBus and the
 * pager is rebuilt at the same index. Error codes lead to a purchase fragment, the VIP screen or a
 * toast, and a back press closes the purchase fragment before leaving the activity.
 */
package com.miterix.milo.milo.buyvip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.common.widget.CommonDialog;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.buygold.PurchaseFragment;
import com.miterix.milo.milo.buygold.data.BuyGoldApi;
import com.miterix.milo.milo.buygold.data.SecretPicAO;
import com.miterix.milo.milo.mine.data.MiloEventPhotoEdit;
import com.miterix.milo.milo.mine.data.MiloSecretPicBean;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.miterix.milo.milo.widget.banner.OnUnlockClickListener;
import com.miterix.milo.milo.widget.banner.OnVideoClickListener;
import com.miterix.service.pay.IPayService;
import com.miterix.service.router.ServiceRouter;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecretPicturePagerActivity extends BaseActivity {
	/**
	 * Entry source from the intent, passed on to the VIP screen when an unlock fails with the VIP
	 * code.
	 */
	public String from;
	/**
	 * Indexed by the real positions the pager listeners report.
	 */
	private ArrayList<MiloSecretPicBean> secrets;
	private SecretPicPager pager;

	@Override
	protected int getLayoutId() {
		return AppResources.LayoutIds.activity_secret_picture_pager;
	}
	
	@Override
	protected void afterInject() {
		super.afterInject();

		pager = findViewById(AppResources.ViewIds.secretPicPager);
		TextView textView = findViewById(AppResources.ViewIds.tv_name);
		findViewById(AppResources.ViewIds.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A real item index; 0 when the extra is missing.
		int position = getIntent().getIntExtra("position",0);
		String title = getIntent().getStringExtra("title");
        from = getIntent().getStringExtra("from");
		// The "secrets" extra must be present, since setImages reads its size.
		secrets =  (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("secrets");
		pager.setImages(secrets).startAt(position);

		pager.setUnlockClickListener(new OnUnlockClickListener() {
			@Override
			public void onItemClick(int position) {
				// Tapping the unlock text of an already unlocked item does nothing.
				if(!secrets.get(position).isUnlock()) {
					unlockSecret(position);
				}
			}
		});

		pager.setVideoClickListener(new OnVideoClickListener() {
			@Override
			public void onItemClick(int position) {
				MiloSecretPicBean bean = secrets.get(position);
				// An unlocked video opens the player, a locked video goes to the unlock flow, and
				// a photo tap does nothing here.
				if(bean.isUnlock() && bean.isVideo()) {
					ActivityNavigator.openPlayerWithCover(mActivity, bean.videoAddress, bean.url);
				}else if(bean.isVideo() && !bean.isUnlock()){
					unlockSecret(position);
				}
			}
		});
	}

	private void unlockSecret(int position) {
		if(secrets != null && !secrets.isEmpty()) {
			String anchorAppId = getIntent().getStringExtra("anchorAppId");
			String anchorUserId = getIntent().getStringExtra("anchorUserId");
			String userCategory = getIntent().getStringExtra("user_category");
			String anchorName = getIntent().getStringExtra("anchorname");
			// Same extra as the field, read again into a local the callbacks capture.
			String from = getIntent().getStringExtra("from");
			Map<String, String> kvStr = new HashMap<>();
			// String.valueOf turns a missing extra into the text "null", while the success event
			// below puts the raw values.
			kvStr.put("user_category", String.valueOf(userCategory));
			kvStr.put("anchorid", String.valueOf(anchorUserId));
			kvStr.put("anchorname", String.valueOf(anchorName));
			kvStr.put("from", from);
			// This list, read again from the intent, is the one the success callback unlocks and
			// hands to the pager and the event.
			final ArrayList<MiloSecretPicBean> finalSecrets = (ArrayList<MiloSecretPicBean>) getIntent().getSerializableExtra("secrets");
			MiloSecretPicBean bean = finalSecrets.get(position);
			if(bean.isVideo()) {
				BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_videounlock_click", kvStr);
			}else {
				BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_photounlock_click", kvStr);
			}
			// The dialog is shown only while the context is not a finishing activity.
			if(mContext != null && (!(mContext instanceof Activity) || !((Activity)mContext).isFinishing())) {
				CommonDialog dialog = new CommonDialog(mContext);
				SpannableString msg = new SpannableString(finalSecrets.get(position).price);
				dialog.setMessage("Are you sure to spend " +finalSecrets.get(position).price+ "diamonds to unlock this secrect?");
				dialog.setConfirmButton(AppResources.StringResources.str_unlock, new CommonDialog.ConfirmListener() {
					@Override
					public void onClick() {
						MiloSecretPicBean bean = finalSecrets.get(position);
						SecretPicAO ao = new SecretPicAO();
						ao.anchorAppId = anchorAppId;
						ao.anchorUserId = anchorUserId;
						ao.privateDataType = bean.getType();
						ao.secretId = bean.id;
						ao.secretUrl = bean.url;
						// The buyer's id comes from the stored registration data.
						ao.userId = UserManager.loadRegisterBean(mContext).userInfo.userId;
						BuyGoldApi.getSecretPics(ao, new RetrofitCallback<Map<String, Integer>>() {
							@Override
							public void onSuccess(Map<String, Integer> data) {
								if (data != null) {
									Integer balance = data.get("userCurGold");
								}
								MiloEventPhotoEdit edit2 = new MiloEventPhotoEdit();
								// Unlocks the bean before posting, so subscribers receive the list
								// with the new state.
								finalSecrets.get(position).unLock();
								edit2.secrets = finalSecrets;
								org.greenrobot.eventbus.EventBus.getDefault().post(edit2);
								if (pager != null) {
									// startAt rebuilds the padded pages at the same real index, so
									// the item now shows unlocked.
									pager.setImages(finalSecrets).startAt(position);
								}
								Map<String, String> kvStr = new HashMap<>();
								kvStr.put("user_category", userCategory);
								kvStr.put("anchorid", anchorUserId);
								kvStr.put("anchorname", anchorName);
								kvStr.put("from", from);
								if(finalSecrets.get(position).isVideo()) {
									BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_videounlock_success", kvStr);
								}else {
									BehaviorTracker.getInstance().onKVEvent(mContext, "Milo_home_anchor_secrets_photounlock_success", kvStr);
								}
							}

							@Override
							public void onError(int code, String msg) {
								super.onError(code, msg);
								// Callbacks arriving after the activity is gone do nothing more.
								if (isDestroyed() || isFinishing()) return;
								// 5 for a video and 4 for a photo, passed to both the purchase
								// fragment and the VIP screen.
								int fromType = finalSecrets.get(position).isVideo() ? 5 : 4;
								if(code == 3002003) {//余额不足
									PurchaseFragment purchaseFragment = new PurchaseFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("from",fromType);
									bundle.putString("anchorUserId",anchorUserId);
									bundle.putString("anchorname",anchorName);
									purchaseFragment.setArguments(bundle);
									// Put on the back stack so onBackPressed closes it first;
									// commitAllowingStateLoss lets the commit go through even
									// after state was saved.
									getSupportFragmentManager().beginTransaction()
											.replace(AppResources.ViewIds.fl_content, purchaseFragment)
											.addToBackStack(null)
											.commitAllowingStateLoss();
								}else if(code == 3002032) {//开通vip
									ActivityNavigator.openVipWithAnchor(mContext, fromType, SecretPicturePagerActivity.this.from, anchorUserId, anchorName);
								} else if (code == 3002037) {
									ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
								}
							}
						});

						// The dialog closes as soon as the request is sent, without waiting for
						// the reply.
						dialog.dismiss();
					}
				});
				dialog.setCancelButton(AppResources.StringResources.str_cancel, new CommonDialog.CancelListener() {
					@Override
					public void onClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Closes an open purchase fragment before leaving the activity.
		if(getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() != 0) {
			getSupportFragmentManager().popBackStack();
		}else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 999 with data hands the "response" extra to the pay service as the order
		// id.
		if(requestCode == 999 && data != null) {
			IPayService service = ServiceRouter.getService(IPayService.class);
			service.setOrderId(data.getStringExtra("response"));
		}
	}
}
