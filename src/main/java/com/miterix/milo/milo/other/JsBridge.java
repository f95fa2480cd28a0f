/*
 * Exposes native actions to JavaScript running in a WebView: each @JavascriptInterface method can
 * be called from the page. close finishes the hosting Activity, gofriendsList posts a friend-list
 * event on the default EventBus, and goPersonalActivity opens a profile screen labelled with the
 * source "H5". The two payment callbacks exposed to the page only write their arguments to the
 * log. The private helpers turn payment fields or a payment result URL into analytics events and
 * amount tracking, taking their Context from the WebView held since construction.
 */
package com.miterix.milo.milo.other;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.helper.BranchLoginTracker;
import com.miterix.service.data.EventBusBaseData;
import com.miterix.service.milo.FromSource;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class JsBridge {

	/**
	 * The page's WebView; its Context is cast to Activity for closing and navigation and passed as
	 * the Context for analytics calls.
	 */
	private WebView webView;

	public JsBridge(WebView webView) {
		this.webView = webView;
	}

	@JavascriptInterface
	public void close() throws IllegalArgumentException, IllegalStateException {
		// The cast assumes the WebView was created with an Activity context; any other Context
		// type makes this throw ClassCastException.
		Activity activity = (Activity) webView.getContext();
		if (activity != null) {
			activity.finish();
		}
	}

	@JavascriptInterface
	public void gofriendsList() throws IllegalArgumentException, IllegalStateException {
		// No Activity is touched here; whichever subscriber handles goFriendList on the default
		// bus decides what happens.
		EventBusBaseData eventData = new EventBusBaseData();
		eventData.KEY = EventBusBaseData.goFriendList;
		EventBus.getDefault().post(eventData);
	}

	@JavascriptInterface
	public void goPersonalActivity(String userId, String fromSource) throws IllegalArgumentException, IllegalStateException {
		// userId and fromSource come straight from the page; the false flag and the "H5" label are
		// the same for every call through this bridge.
		ActivityNavigator.openPersonal((Activity) webView.getContext(), userId, false, fromSource, "H5");
	}

	@JavascriptInterface
	public void dokyPayFinish(String productid, String status, String orderType, String payFrom, String anchorid, String name) {
		// Only logs the payment result; nothing is returned to the page and no state changes.
		Log.i("yang", "dokyPayFinish:" + "status: " + status + "==productid:" + productid + "==orderType:" + orderType + "==payFrom:" + payFrom + "==anchorid:" + anchorid + "==name" + name);
	}

	private void reportPayment(String productid, String status, String orderType, String payFrom, String anchorid, String name) {
		// Stays empty until the branch below picks one of four event names.
		String key = "";
		HashMap<String, String> mapPointArgs = new HashMap<>();
		mapPointArgs.put("product_id", productid);
		mapPointArgs.put("payment_method", "ptm");
		// payFrom must be a decimal integer string; null or text such as "abc" makes
		// Integer.parseInt throw NumberFormatException before any event is sent.
		mapPointArgs.put("from", FromSource.getSourceName(Integer.parseInt(payFrom)));
		mapPointArgs.put("anchor_id", String.valueOf(anchorid));
		mapPointArgs.put("anchorname", String.valueOf(name));
		// Only orderType "1" is treated as a membership purchase; any other value, including null,
		// takes the diamond branch. For example, orderType "1" with status "success" yields
		// Milo_members_pay_success and sets vipStatus to 1 on the loaded user info.
		if ("1".equals(orderType)) {//VIP特权
			key = "success".equals(status) ? "Milo_members_pay_success" : "Milo_members_pay_failed";
			if ("success".equals(status)) {
				UserManager.loadRegisterBean(AppContextHolder.getContext()).userInfo.vipStatus = 1;
				logSubscribeEvent(productid, "INR", 199.0);
			}
		} else {//钻石
			key = "success".equals(status) ? "Milo_Diamonds_pay_success" : "Milo_Diamonds_pay_failed";
			if ("success".equals(status)) {
				logSubscribeEvent(productid, "INR", 350.0);
			}
		}
		// Sent before orderType and status are added, so this event carries five keys and the
		// second event, sent with the same map, carries seven.
		BehaviorTracker.getInstance().onKVEvent(webView.getContext(), key, mapPointArgs);
		mapPointArgs.put("orderType", String.valueOf(orderType));
		mapPointArgs.put("status", String.valueOf(status));
		BehaviorTracker.getInstance().onKVEvent(webView.getContext(), "Milo_pay_dockyFinish", mapPointArgs);
	}

	@JavascriptInterface
	public void dockPayUrl(String url) {
		// Only writes the URL to the log.
		Log.i("yang", "dockPayUrl: " + url);
	}

	private void parsePayCallback(String url) {
		String processAmount = "";
		String processCurrency = "";
		String orderType = "";
		String transStatus = "";
		String transNo = "";
		String payFrom = "";
		String anchorNickName = "";
		String payProductId = "";
		String amount = "";
		if (!TextUtils.isEmpty(url)) {
			// Splits on '&' and tests each piece with case-sensitive contains rather than key
			// equality, so one piece can set several fields; for example "processAmount=10" does
			// not set amount, because "Amount" differs in case, while a key such as "xtransNo"
			// would still set transNo.
			String[] split = url.split("&");
			for (int i = 0; i < split.length; i++) {
				if (split[i].contains("processAmount")) {
					// Only the text between the first and second '=' is kept, so "transNo=a=b"
					// gives "a"; a piece like "transNo=" splits to one element and leaves the
					// field at its previous value.
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						processAmount = split1[1];
					}
				}
				if (split[i].contains("processCurrency")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						processCurrency = split1[1];
					}
				}
				if (split[i].contains("orderType")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						orderType = split1[1];
					}
				}
				if (split[i].contains("transStatus")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						transStatus = split1[1];
					}
				}
				if (split[i].contains("transNo")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						transNo = split1[1];
					}
				}
				if (split[i].contains("payFrom")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						payFrom = split1[1];
					}
				}
				if (split[i].contains("anchorNickName")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						anchorNickName = split1[1];
					}
				}
				if (split[i].contains("payProductId")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						payProductId = split1[1];
					}
				}
				if (split[i].contains("amount")) {
					String[] split1 = split[i].split("=");
					if (split1.length > 1) {
						amount = split1[1];
					}
				}
			}
		}
		Log.i("yang", "dockPayUrl: " + "currency:" + processCurrency + "--" + "price:" + processAmount + "--orderType:" + orderType );
		// On success both order types log and track the same way; processAmount must parse as a
		// double, so a URL without it makes Double.valueOf("") throw NumberFormatException.
		if ("1".equals(orderType)) {//VIP特权
			if ("success".equals(transStatus)) {
				logSubscribeEvent(transNo, processCurrency, Double.valueOf(processAmount));
				BranchLoginTracker.trackAmount(Double.valueOf(processAmount),processCurrency);
			}
		} else {//钻石
			if ("success".equals(transStatus)) {
				logSubscribeEvent(transNo, processCurrency, Double.valueOf(processAmount));
				BranchLoginTracker.trackAmount(Double.valueOf(processAmount),processCurrency);
			}
		}
	}

	public void logSubscribeEvent(String productId, String currency, double amnount) {
	}

}
