/*
 * Shows a full-width popup of language labels plus an "all" option, and stores the chosen language
 * in shared preferences. The labels come from the remote config value "language", parsed as JSON,
 * or from a built-in list of six when that value is empty. On opening, the saved acronym restores
 * which label is highlighted. Each tap writes the language id and acronym to preferences and
 * closes the popup. The fields lang and acronym carry the current choice from the click handlers
 * to saveSelectionAndDismiss.
 */
package com.miterix.milo.milo.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.milo.common.prefs.PrefKeys;
import com.miterix.milo.milo.AppResources;
import com.miterix.milo.milo.helper.AppConfigs;
import com.miterix.milo.milo.home.data.LanguageBean;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LanguagePopup extends PopupWindow {
    private View popupView;

    private Context mContext;
    private String lang;
    private String acronym;
    private LabelsView labelsView;
    private TextView allLabel;


    public LanguagePopup(Context context) {
        super(context);
        this.mContext = context;
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(getLayoutId(), null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a non-null background together let taps outside the window
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        afterInject(popupView);

    }

    protected int getLayoutId() {
        return AppResources.LayoutIds.popview_language_select;
    }

    protected void afterInject(View view) {
        labelsView = view.findViewById(AppResources.ViewIds.labelview);
        allLabel = view.findViewById(AppResources.ViewIds.tv_all);
        Animation popIn = AnimationUtils.loadAnimation(mContext, AppResources.AnimIds.popview_enter);
        Animation popOut = AnimationUtils.loadAnimation(mContext, AppResources.AnimIds.popview_exit);
        // The exit animation closes the window when it ends.
        popOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ArrayList<LanguageBean> categoryBeans = new ArrayList<>();
        String value = AppConfigs.getConfigValue("language");
        if (!TextUtils.isEmpty(value)) {
            Type type = new TypeToken<ArrayList<LanguageBean>>() {
            }.getType();
            Gson gson = new Gson();
            // Expects a JSON array of LanguageBean objects; the TypeToken keeps the generic
            // element type that Gson needs to build LanguageBean entries rather than maps.
            categoryBeans = gson.fromJson(value, type);
        } else {
            // Fallback list used when the config value is empty or missing.
            categoryBeans.add(new LanguageBean("English", "English", "EN"));
            categoryBeans.add(new LanguageBean("Hindi(हिंदी)", "Hindi", "HI"));
            categoryBeans.add(new LanguageBean("Arabic(بالعربية)", "Arabic", "AR"));
            categoryBeans.add(new LanguageBean("Tamil(தமிழ்)", "Tamil", "TA"));
            categoryBeans.add(new LanguageBean("Malayalam(മലയാളം)", "Malayalam", "MA"));
            categoryBeans.add(new LanguageBean("Telugu(తెలుగు)", "Telugu", "TE"));
        }

        labelsView.setLabels(categoryBeans, new LabelsView.LabelTextProvider<LanguageBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LanguageBean data) {
                return data.getName();
            }
        });
        allLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelsView.clearAllSelect();
                allLabel.setSelected(true);
                // Choosing "all" stores the literal "ALL" for both id and acronym, the same value
                // the restore step below treats as no specific language.
                lang = "ALL";
                acronym = "ALL";
                saveSelectionAndDismiss(true);
            }
        });
        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // If the tapped label is not selected, the choice falls back to "ALL" and the all
                // option is highlighted; otherwise the bean's id and acronym become the choice.
                if (!label.isSelected()) {
                    allLabel.setSelected(true);
                    lang = "ALL";
                    acronym = "ALL";
                } else {
                    allLabel.setSelected(false);
                    lang = ((LanguageBean) data).getId();
                    acronym = ((LanguageBean) data).getAcronym();
                }
                saveSelectionAndDismiss(true);
            }
        });
        // Restores the highlight from preferences, defaulting to "ALL" when nothing was saved;
        // only the acronym decides which label is selected.
        labelsView.clearAllSelect();
        lang = SpUtils.getString(mContext, PrefKeys.listLanguageKey, "ALL");
        acronym = SpUtils.getString(mContext, PrefKeys.listLanguageAcronymKey, "ALL");
        if (acronym.equals("ALL")) {
            allLabel.setSelected(true);
        } else {
            allLabel.setSelected(false);
            // Matches the saved acronym against each bean; if none matches, neither a label nor
            // the all option is highlighted.
            for (int i = 0; i < categoryBeans.size(); i++) {
                if (acronym.equals(categoryBeans.get(i).getAcronym())) {
                    labelsView.setSelects(new int[]{i});
                }
            }
        }

    }


    /**
     * Writes both preference keys before dismissing, so the next popup and any reader of these
     * keys see the new choice.
     */
    public void saveSelectionAndDismiss(boolean isClick) {
        SpUtils.putString(mContext, PrefKeys.listLanguageKey, lang);
        SpUtils.putString(mContext, PrefKeys.listLanguageAcronymKey, acronym);
        dismiss();
    }
}
