/*
 * Keeps the liked target ids as a JSON array in shared preferences under "saveLike"; addLike
 * appends only ids that isLiked does not already find.
 */
package com.miterix.milo.milo.helper;

import android.text.TextUtils;

import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeRecords {
    /**
     * Re-reads the stored string after the isLiked check, then rewrites the whole array with the
     * new id at the end; for example ["a"] becomes ["a","b"].
     */
    public static void addLike(String targetId) {
        if (isLiked(targetId)) {
            return;
        }

        List<String> list;
        String value = SpUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        if (TextUtils.isEmpty(value)) {
            list = new ArrayList<>();
        } else {
            list = new Gson().fromJson(value, List.class);
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        list.add(targetId);

        SpUtils.putString(AppContextHolder.getContext(), "saveLike", new Gson().toJson(list));
    }

    public static boolean isLiked(String targetId) {
        List<String> list;
        String value = SpUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        // A missing value, or one that parses to null, counts as not liked.
        if (TextUtils.isEmpty(value)) {
            return false;
        } else {
            list = new Gson().fromJson(value, List.class);
            if (list == null || !list.contains(targetId)) {
                return false;
            }
        }
        return true;
    }
}
