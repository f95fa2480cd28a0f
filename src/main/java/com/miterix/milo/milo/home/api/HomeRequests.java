/*
 * Wraps each HomeApiService endpoint it uses in a call that returns nothing. Each method puts its
 * argument into a new BusinessAo's business field and gets the service from RetrofitClient. It
 * then passes the resulting Flowable and the caller's RetrofitCallback to RetrofitRequest.Builder
 * and calls execute. Results reach the caller only through that callback. Its type parameter is
 * always the payload carried inside MiddleBaseDataWrapper, not the wrapper itself. Every method is
 * static except fetchAngleList, which AnchorPool reaches through new HomeRequests(). No fields are
 * kept, so calls share no state here.
 */
package com.miterix.milo.milo.home.api;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.UserBaseAo;
import com.miterix.milo.milo.buygold.data.AccountAo;
import com.miterix.milo.milo.buygold.data.ConfigAo;
import com.miterix.milo.milo.buygold.data.ConfigBean;
import com.miterix.milo.milo.home.data.FeedbackAo;
import com.miterix.milo.milo.home.data.FindSweetiesBean;
import com.miterix.milo.milo.home.data.MiloBannerAo;
import com.miterix.milo.milo.home.data.MiloBannerInfo;
import com.miterix.milo.milo.home.data.MiloImageBean;
import com.miterix.milo.milo.home.data.MiloMemberAo;
import com.miterix.milo.milo.home.data.MiloRoomBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.miterix.milo.milo.home.data.QueryStatusListBean;
import com.miterix.milo.milo.home.data.TabBean;
import com.miterix.milo.milo.home.data.UserCheckBean;
import com.miterix.milo.milo.network.data.AnchorAppraisalAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitRequest;

import java.util.List;

public class HomeRequests {

    /**
     * No service is held in a field; every wrapper calls this anew, so any reuse of instances is
     * up to RetrofitClient.
     */
    private static HomeApiService getApiService() {
        return RetrofitClient.create(HomeApiService.class);
    }

    /**
     * Posts the MiloMemberAo to fetchAngleListForMember without touching it, so the pageNo,
     * pageSize, querySign and userId the caller set go out as they are. AnchorPool relies on this
     * when it advances its own pageNo between calls.
     */
    public void fetchAngleList(MiloMemberAo miloMemberAo, RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>> listener) {
        BusinessAo<MiloMemberAo> request = new BusinessAo<>();
        request.business = miloMemberAo;
        RetrofitRequest.Builder.create(getApiService().fetchAngleListForMember(request), listener)
                .execute();
    }



    /**
     * The FeedbackAo is passed as given; nothing is filled in or checked here, so every field the
     * server needs must be set by the caller.
     */
    public static void createFeedback(FeedbackAo ao, RetrofitCallback<Object> listener) {
        BusinessAo<FeedbackAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().createFeedback(request), listener)
                .execute();
    }

    public static void fetchBannerList(MiloBannerAo miloBannerAo, RetrofitCallback<List<MiloBannerInfo>> listener) {
        BusinessAo<MiloBannerAo> request = new BusinessAo<>();
        request.business = miloBannerAo;
        RetrofitRequest.Builder.create(getApiService().queryBannerList(request), listener)
                .execute();
    }

    public static void recommendAngles(MiloMemberAo miloMemberAo, RetrofitCallback<List<MiloImageBean>> listener) {
        BusinessAo<MiloMemberAo> request = new BusinessAo<>();
        request.business = miloMemberAo;
        RetrofitRequest.Builder.create(getApiService().recommendAngle(request), listener)
                .execute();
    }

    public static void fetchBestMatchAngle(MiloMemberAo miloMemberAo, RetrofitCallback<MiloRoomBean> listener) {
        BusinessAo<MiloMemberAo> request = new BusinessAo<>();
        request.business = miloMemberAo;
        RetrofitRequest.Builder.create(getApiService().bestMatchAngle(request), listener)
                .execute();
    }


    /**
     * Takes no request argument. It builds its own ConfigAo with biz fixed at 0, so every call
     * sends the same body.
     */
    public static void fetchServerConfig(RetrofitCallback<List<ConfigBean<String>>> listener) {

        ConfigAo ao = new ConfigAo();
        ao.biz = 0;

        BusinessAo<ConfigAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().queryServerConfig(request), listener)
                .execute();
    }


    public static void submitAnchorAppraisal(AnchorAppraisalAo aso, RetrofitCallback<Object> listener) {
        BusinessAo<AnchorAppraisalAo> request = new BusinessAo<>();
        request.business = aso;
        RetrofitRequest.Builder.create(getApiService().anchorAppraisal(request), listener)
                .execute();
    }

    /**
     * The callback receives a UserCheckBean, whose only field is the boolean white.
     */
    public static void checkUser(UserBaseAo ao, RetrofitCallback<UserCheckBean> listener){
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().userCheck(request), listener)
                .execute();
    }

    public static void queryUserRandomRight(UserBaseAo ao, RetrofitCallback<Object> listener) {
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().queryUserRandomRight(request), listener)
                .execute();
    }


    /**
     * Only userId is set on the new AccountAo; any other field keeps its default.
     */
    public static void fetchPageStyle(String userId, RetrofitCallback<List<TabBean>> listener) {
        AccountAo ao = new AccountAo();
        ao.userId = userId;

        BusinessAo<AccountAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().getPageStyle(request), listener)
                .execute();
    }

    public static void queryStatusList(UserBaseAo ao, RetrofitCallback<List<QueryStatusListBean>> listener) {
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().queryStatusList(request), listener)
                .execute();
    }


    /**
     * Uses the same headers as fetchAngleList, but the body is a caller-built UserBaseAo instead
     * of a paging MiloMemberAo.
     */
    public static void fetchAngleListNew(UserBaseAo ao, RetrofitCallback<MiloRoomDataWrapper<List<MiloRoomBean>>> listener) {
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().getAngleListNew(request), listener)
                .execute();
    }


    public static void queryStarList(UserBaseAo ao, RetrofitCallback<List<MiloRoomBean>> listener) {
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().queryStarList(request), listener)
                .execute();
    }


    /**
     * The callback receives FindSweetiesBean elements, while queryStarList above receives
     * MiloRoomBean rows.
     */
    public static void queryCpList(UserBaseAo ao, RetrofitCallback<List<FindSweetiesBean>> listener) {
        BusinessAo<UserBaseAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().queryCpList(request), listener)
                .execute();
    }


}
