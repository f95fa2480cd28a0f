/*
 * Wraps each IM request body in a BusinessAo envelope, builds the matching IMKitApi call and runs
 * it through Request with the caller's RetrofitCallback. The five methods differ only in body
 * type, endpoint and reply type. The endpoint is chosen by the headers declared on IMKitApi rather
 * than by the path, since every call posts to the root.
 */
package io.rong.imkit.api;

import com.miterix.milo.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseApiProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import java.util.List;

import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoAo;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoBean;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;

/**
 * IM 相关接口调用
 */
public class IMKitNetworkProxy extends BaseApiProxy {

    private static IMKitApi getApi() {
        // A service is asked of RetrofitClient on every request; this class keeps no instance of
        // its own.
        return RetrofitClient.createService(IMKitApi.class);
    }

    public static void userReadAngleMessage(RobotMessageBean business, RetrofitCallback<Object> callback) {
        BusinessAo<RobotMessageBean> businessAo = new BusinessAo<>();
        // The caller's object becomes the envelope's business field as it is; a null body is
        // passed on unchecked.
        businessAo.business = business;
        Request.create(getApi().userReadAngleMessage(businessAo), callback).execute();
    }

    public static void batchQueryRoleAndStateInfo(BatchQueryRoleAndStateInfoAo business,
                                                  RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>> callback) {
        BusinessAo<BatchQueryRoleAndStateInfoAo> businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().batchQueryRoleAndStateInfo(businessAo), callback).execute();
    }

    public static void getOfficialList(IMUserAo business, RetrofitCallback<List<SystemMessageBean>> callback) {
        BusinessAo<IMUserAo> businessAo = new BusinessAo<>();
        businessAo.business = business;
        // The Flowable built here is cold, so nothing is sent until Request runs it with
        // execute().
        Request.create(getApi().getOfficialList(businessAo), callback).execute();
    }

    public static void imMessageAdd(IMMessageAddAo business, RetrofitCallback<Object> callback) {
        BusinessAo<IMMessageAddAo> businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().imMessageAdd(businessAo), callback).execute();
    }

    public static void appEventInform(AppEventInformAo business, RetrofitCallback<Object> callback) {
        BusinessAo<AppEventInformAo> businessAo = new BusinessAo<>();
        businessAo.business = business;
        Request.create(getApi().appEventInform(businessAo), callback).execute();
    }
}
