/*
 * Shows four language rows and sends the chosen language code to the server inside a full
 * user-edit request built from the locally stored profile. afterInject checks the device locale
 * first. For Arabic, it hides the picker and sends "ar" at once. Otherwise it wires the row
 * clicks, which go through onClick and selectLanguage into updateUserLanguage. A successful update
 * writes the code into the stored profile, posts an event and relaunches the home screen in a
 * fresh task. On error the activity closes with a toast, and onFinish also closes it.
 */
package com.miterix.milo.milo.mine.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dynamicload.framework.util.AppContextHolder;
import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.common.imageloader.IntentLauncher;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.common.user.UserInfoBean;
import com.miterix.milo.common.user.UserManager;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.home.HomeActivity;
import com.miterix.milo.milo.mine.data.MineApi;
import com.miterix.milo.milo.mine.data.UserEditAo;
import com.miterix.milo.milo.values.ValueWrapper;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * 文件描述:语言选择插页
 */
public class LanguageSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The four tappable rows; onClick maps them in order to types 1 to 4 of selectLanguage.
     */
    private RelativeLayout languageItem1;
    private RelativeLayout languageItem2;
    private RelativeLayout languageItem3;
    private RelativeLayout languageItem4;
    /**
     * The last chosen language code, starting at "hi"; selectLanguage overwrites it before each
     * request.
     */
    private String language = "hi";

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.activity_language;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        // Any exception during view lookup or locale reading is caught below, and the activity is
        // closed instead of left half set up.
        try {
            languageItem1 = findViewById(AppResources.ViewIds.rl_language_1);
            languageItem2 = findViewById(AppResources.ViewIds.rl_language_2);
            languageItem3 = findViewById(AppResources.ViewIds.rl_language_3);
            languageItem4 = findViewById(AppResources.ViewIds.rl_language_4);
            // From Android N on, the first entry of the configured locale list is used; older
            // versions read the single legacy locale field.
            Locale locale;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
            }
            // An Arabic device never sees the choices: the parent view is hidden, no click
            // listeners are set, and "ar" is sent straight away.
            if (TextUtils.equals(locale.getLanguage(),"ar")){
                findViewById(AppResources.ViewIds.parent).setVisibility(View.GONE);
                updateUserLanguage("ar");
            }else {
                languageItem1.setOnClickListener(this);
                languageItem2.setOnClickListener(this);
                languageItem3.setOnClickListener(this);
                languageItem4.setOnClickListener(this);
            }
        } catch (Exception e) {
            Map<String, String> map = new HashMap<>();
            map.put("error", e.getMessage());
            // The setup error is logged with its stack trace before finishing.
            Log.e("LanguageSelectActivity", "setup failed", e);
            finish();
        }
    }

    /**
     * 选择事件
     */
    @Override
    public void onClick(View view) {
        // Each row is compared separately, so only the tapped row triggers a selection.
        if (view.equals(languageItem1)) {
            selectLanguage(1);
        }
        if (view.equals(languageItem2)) {
            selectLanguage(2);
        }
        if (view.equals(languageItem3)) {
            selectLanguage(3);
        }
        if (view.equals(languageItem4)) {
            selectLanguage(4);
        }
    }

    /**
     * Maps a row number to a code (1 "hi", 2 "ta", 3 "te", 4 "ma") and highlights that row. An
     * unknown number changes nothing on screen and resends the current code.
     */
    private void selectLanguage(int type) {
        // All rows are cleared first so that only one row stays highlighted after repeated taps.
        resetLanguageSelection();
        switch (type) {
            case 1:
                ((TextView)findViewById(AppResources.ViewIds.tv_language1)).setTextColor(getResources().getColor(AppResources.ColorIds.color_ff5467));
                findViewById(AppResources.ViewIds.iv_language_selected_1).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.rl_language_1).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_selected_bg));
                language = "hi";
                break;
            case 2:
                ((TextView)findViewById(AppResources.ViewIds.tv_language2)).setTextColor(getResources().getColor(AppResources.ColorIds.color_ff5467));
                findViewById(AppResources.ViewIds.iv_language_selected_2).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.rl_language_2).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_selected_bg));
                language = "ta";
                break;
            case 3:
                ((TextView)findViewById(AppResources.ViewIds.tv_language3)).setTextColor(getResources().getColor(AppResources.ColorIds.color_ff5467));
                findViewById(AppResources.ViewIds.iv_language_selected_3).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.rl_language_3).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_selected_bg));
                language = "te";
                break;
            case 4:
                ((TextView)findViewById(AppResources.ViewIds.tv_language4)).setTextColor(getResources().getColor(AppResources.ColorIds.color_ff5467));
                findViewById(AppResources.ViewIds.iv_language_selected_4).setVisibility(View.VISIBLE);
                findViewById(AppResources.ViewIds.rl_language_4).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_selected_bg));
                language = "ma";
                break;
        }
        // The field is sent rather than a local value, so tapping the same row again sends the
        // same code again.
        updateUserLanguage(language);
    }

    /**
     * Puts all four rows back to the unselected look: default text colour, check mark gone and the
     * plain background.
     */
    private void resetLanguageSelection() {
        final TextView languageTv1 = findViewById(AppResources.ViewIds.tv_language1);
        final TextView languageTv2 = findViewById(AppResources.ViewIds.tv_language2);
        final TextView languageTv3 = findViewById(AppResources.ViewIds.tv_language3);
        final TextView languageTv4 = findViewById(AppResources.ViewIds.tv_language4);

        languageTv1.setTextColor(getResources().getColor(AppResources.ColorIds.color_222222));
        findViewById(AppResources.ViewIds.iv_language_selected_1).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.rl_language_1).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_select_bg));

        languageTv2.setTextColor(getResources().getColor(AppResources.ColorIds.color_222222));
        findViewById(AppResources.ViewIds.iv_language_selected_2).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.rl_language_2).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_select_bg));

        languageTv3.setTextColor(getResources().getColor(AppResources.ColorIds.color_222222));
        findViewById(AppResources.ViewIds.iv_language_selected_3).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.rl_language_3).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_select_bg));

        languageTv4.setTextColor(getResources().getColor(AppResources.ColorIds.color_222222));
        findViewById(AppResources.ViewIds.iv_language_selected_4).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.rl_language_4).setBackground(getResources().getDrawable(AppResources.DrawableIds.tami_language_select_bg));
    }

    /**
     * The request copies every editable profile field from the stored user info and replaces only
     * lang, so the update carries the current profile with the new language.
     */
    private void updateUserLanguage(final String lang) {
        // The stored register bean and its userInfo are read without a null check, so this needs a
        // saved profile to exist.
        UserInfoBean userInfoBean = UserManager.loadRegisterBean(mContext).userInfo;
        final UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = userInfoBean.headImg;
        userEditAo.nickname = userInfoBean.nickname;
        userEditAo.sex = userInfoBean.sex;
        userEditAo.birthday = userInfoBean.birthday;
        userEditAo.userId = userInfoBean.userId;
        userEditAo.extendInfo = userInfoBean.extendInfo;
        userEditAo.lang = lang;

        Map<String, String> map = new HashMap<>();
        map.put("type", language);
        // The callbacks run after the request completes; the activity stays open until one of them
        // finishes it.
        MineApi.updateUser(userEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The register bean is reloaded at success time and only its lang field is
                // changed, so the stored profile matches what the server accepted.
                RegisterBean registerBean = UserManager.loadRegisterBean(AppContextHolder.getContext());
                registerBean.userInfo.lang = lang;
                UserManager.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                // Listeners on the default EventBus receive a ValueWrapper holding 0.
                EventBus.getDefault().post(ValueWrapper.create(0));
                setResult(Activity.RESULT_OK);
                Intent intent = new Intent(mContext, HomeActivity.class);
                // CLEAR_TASK together with NEW_TASK starts the home screen as the only activity in
                // a new task, dropping this picker and anything below it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The home intent is started through IntentLauncher together with the chosen code.
                IntentLauncher.startWithLanguage(mContext, lang, intent);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                // On failure the picker closes and a network-error toast is shown; the language is
                // not saved locally.
                finish();
                Toast.makeText(mContext, AppResources.StringResources.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 必须选择语言，屏蔽返回键
        return;
    }
}
