/*
 * Reads feature switches from a JSON list of key/value entries stored in shared preferences under
 * "AppConfig". The list is parsed once into a static cache, and the pay mode is derived from two
 * of those switches.
 */
package com.miterix.milo.milo.helper;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterix.milo.milo.buygold.data.ConfigBean;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.List;

public class AppConfigs {

    public static List<ConfigBean<String>> configs;

    /**
     * Returns 6 only when shareitpay_switch is "1" and dockpay_switch is not; every other
     * combination, including missing keys, returns 4.
     */
    public static int getPayMode() {
        if ("1".equals(getConfigValue("dockpay_switch"))) {
            return 4;
        }

        if ("1".equals(getConfigValue("shareitpay_switch"))) {// ShareIt
            return 6;
        }

        return 4;
    }

    public static String getConfigValue(String key) {
        String value = "";
        // The cache is filled on first use. If the stored string is empty, Gson yields null,
        // configs stays null and the next call parses again.
        if (AppConfigs.configs == null) {
            String config = SpUtils.getString(AppContextHolder.getContext(), "AppConfig", "");
            AppConfigs.configs = new Gson().fromJson(config, new TypeToken<List<ConfigBean<String>>>() {
            }.getType());

            if (AppConfigs.configs == null) {
                return value;
            }

            // The first entry whose key matches wins; an absent key leaves the empty string as the
            // result.
            for (int i = 0; i < AppConfigs.configs.size(); i++) {
                if (AppConfigs.configs.get(i).getKey().equals(key)) {
                    value = AppConfigs.configs.get(i).getValue();
                    break;
                }
            }
        } else {
            for (int i = 0; i < AppConfigs.configs.size(); i++) {
                if (AppConfigs.configs.get(i).getKey().equals(key)) {
                    value = AppConfigs.configs.get(i).getValue();
                    break;
                }
            }
        }
        return value;
    }
}
