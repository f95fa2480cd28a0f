/*
 * Chooses staging or live addresses for the family, anchor and anchor-rank web pages. Each getter
 * asks AppConfig.isQaEnv on every call, so a change of the environment flag takes effect at the
 * next lookup.
 */
package com.miterix.milo.milo.mine.web;

import com.miterix.milo.common.user.AppConfig;

public class FamilyUrls {

    /**
     * Each live and staging pair shares its path and differs only in host.
     */
    public static final String FAMILY_PAGE_URL = "https://live.example/family-admin/v1/family.html";
    public static final String ANCHOR_PAGE_URL = "https://live.example/family-admin/v1/anchor.html";
    public static final String FAMILY_PAGE_QA_URL = "https://staging.example/family-admin/v1/family.html";
    public static final String ANCHOR_PAGE_QA_URL = "https://staging.example/family-admin/v1/anchor.html";

    /**
     * 主播榜单
     * */
    public static final String ANCHOR_RANK_URL = "https://live.example/vm/anchor-rank/v1/index.html?";
    /**
     * Both rank addresses already end in "?", so parameters can follow them directly.
     */
    public static final String ANCHOR_RANK_QA_URL = "https://staging.example/vm/anchor-rank/v1/index.html?";

    public static String getFamilyUrl() {
        return AppConfig.isQaEnv()
                ? FamilyUrls.FAMILY_PAGE_QA_URL
                : FamilyUrls.FAMILY_PAGE_URL;
    }

    public static String getAnchorUrl() {
        return AppConfig.isQaEnv()
                ? FamilyUrls.ANCHOR_PAGE_QA_URL
                : FamilyUrls.ANCHOR_PAGE_URL;
    }

    public static String getAnchorRankUrl() {
        return AppConfig.isQaEnv() ? ANCHOR_RANK_QA_URL : ANCHOR_RANK_URL;
    }

}
