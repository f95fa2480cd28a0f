/*
 * Entry screen that routes the user by login state. If no login is found, it opens LoginActivity
 * and finishes at once; otherwise, after a one-second delay, it logs in and goes home, runs media
 * source setup, updates the behavior tracker and finishes. On every start it opens a Branch
 * session with the launch intent's data and logs the referring parameters.
 */
package com.miterix.milo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.stats.BehaviorTracker;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.login.LoginActivity;
import com.miterix.milo.milo.other.ActivityNavigator;
import com.dordeno.mobile.platform.mediasource.MediaSourceHelper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

  /**
   * Created on the main thread as an activity field, so the delayed navigation runs on the main
   * thread.
   */
  Handler handler = new Handler();
  String TAG = getClass().getSimpleName();

  @Override protected int getLayoutId() {
    return R.layout.activity_welcome;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_welcome);
    // A true result means LoginActivity was opened and this screen is finishing, so the delayed
    // navigation is never scheduled.
    if (checkLogin()) return;
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        goToMain();
      }
    }, 1000);
  }

  @Override protected void onStart() {
    super.onStart();
    Branch.getInstance()
        .initSession(new Branch.BranchReferralInitListener() {
          @Override public void onInitFinished(JSONObject referringParams, BranchError error) {
            if (error == null) {
              Log.e(TAG, "BRANCH SDK INIT  " + referringParams.toString());
              try {
                // The get call throws JSONException when the referring parameters have no
                // canonical URL key; that case is only logged.
                Log.e(TAG,
                    "BRANCH SDK " + referringParams.get("$canonical_url").toString());
              } catch (JSONException e) {
                Log.e(TAG, "Casting error " + e.toString());
              }
            } else {
              Log.e(TAG, "BRANCH SDK ERROR " + error.getMessage());
            }
          }
        }, this.getIntent()
            .getData(), this);

    JSONObject sessionParams = Branch.getInstance()
        .getLatestReferringParams();
    Log.e(TAG, "BRANCH SDK latest " + sessionParams.toString());


    // First referring parameters are those recorded at install time, while the latest ones belong
    // to the current session.
    JSONObject installParams = Branch.getInstance()
        .getFirstReferringParams();
    Log.e(TAG, "BRANCH SDK install " + installParams.toString());
  }

  private void goToMain() {
    ActivityNavigator.loginAndGoHome(this, UserManager.loadRegisterBean(this));
    init();
    BehaviorTracker.getInstance()
        .updateHeadInfo(mContext);
    finish();
  }

  private void init() {
    // Setup and intent handling are each done only when MediaSourceHelper reports they are needed,
    // and both happen before finish.
    if (MediaSourceHelper.shouldInit()) {
      MediaSourceHelper.init(this);
    }
    if (MediaSourceHelper.shouldHandleIntent()) {
      MediaSourceHelper.handleIntent(getIntent());
    }
  }

  @Override protected void onResume() {
    // An exception from the base onResume closes the screen instead of crashing the app.
    try {
      super.onResume();
    } catch (Exception e) {
      this.finish();
    }
  }

  @Override protected void onDestroy() {
    // A null token removes every pending callback, so a queued goToMain cannot run after the
    // activity is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private boolean checkLogin() {
    if (!UserManager.isLoggedIn(this)) {
      startActivity(new Intent(mContext, LoginActivity.class));
      finish();
      return true;
    }
    return false;
  }


}
