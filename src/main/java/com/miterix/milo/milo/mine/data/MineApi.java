/*
 * Static entry points for the profile and account endpoints. Each method follows the same pattern:
 * wrap the request object in a new BusinessAo as its business field, ask RetrofitClient for a
 * MineApiService, pick the endpoint method, and pass the resulting call with the caller's callback
 * to CallTask, whose execute starts it. Results and errors reach only the RetrofitCallback, so
 * callers get no return value. The generic type of each callback fixes how the response body is
 * read.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseRetrofitApi;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineApi extends BaseRetrofitApi {

    /**
     * Requested on every call rather than kept in a field.
     */
    private static MineApiService getService() {
        return RetrofitClient.createService(MineApiService.class);
    }

    /**
     * Third-party sign-in through the thirdAuth endpoint, answered with a RegisterBean.
     */
    public static void login(UserAo req, RetrofitCallback<RegisterBean> callback) {
        BusinessAo<UserAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().thirdAuth(aoData), callback).execute();
    }

    public static void updateUser(UserEditAo req, RetrofitCallback<Object> callback) {
        BusinessAo<UserEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().updateUser(aoData), callback).execute();
    }

    public static void sendMessageCode(MiloMessageCodeAo req, RetrofitCallback<Object> callback) {
        BusinessAo<MiloMessageCodeAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().sendMessage(aoData), callback).execute();
    }

    /**
     * Requests upload credentials for the path given in MiloOssTokenAo; the MiloOssToken answer
     * carries host, bucket, keys and expiry.
     */
    public static void getOssToken(MiloOssTokenAo req, RetrofitCallback<MiloOssToken> callback) {
        BusinessAo<MiloOssTokenAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().getFileToken(aoData), callback).execute();
    }

    /**
     * Gives the same MiloOssToken answer as getOssToken, but goes through the uploadFile endpoint
     * with a signed request that is not a BaseAo.
     */
    public static void getDateOssToken(MiloDateUOssTokenAo req, RetrofitCallback<MiloOssToken> callback) {
        BusinessAo<MiloDateUOssTokenAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().uploadFile(aoData), callback).execute();
    }

    /**
     * Reads one user's MiloGoddessDetail through getAngleInfoByUserId, with MiloEditAo's fields
     * carrying the query.
     */
    public static void getGoddessDetail(MiloEditAo req, RetrofitCallback<MiloGoddessDetail> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().getAngleInfoByUserId(aoData), callback).execute();
    }

    /**
     * MiloEditAo offers page and pageSize fields, and the answer wraps an ArrayList of
     * MiloCommentBean in MiloRoomDataWrapper.
     */
    public static void getComments(MiloEditAo req, RetrofitCallback<MiloRoomDataWrapper<ArrayList<MiloCommentBean>>> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().getRobotCommentList(aoData), callback).execute();
    }

    /**
     * Sends description and covers text and is answered with a MiloGoddessDetail.
     */
    public static void updateAnchorInfo(UpAnchorInfoAo req, RetrofitCallback<MiloGoddessDetail> callback) {
        BusinessAo<UpAnchorInfoAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().updateAngleInfo(aoData), callback).execute();
    }


    /**
     * getSecrets reads through getAlbumList and getAlbums through getAlbumPrivateList; both answer
     * with MiloSecretPicBean lists.
     */
    public static void getSecrets(MiloEditAo req, RetrofitCallback<List<MiloSecretPicBean>> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().getAlbumList(aoData), callback).execute();
    }

    public static void getAlbums(MiloEditAo req, RetrofitCallback<List<MiloSecretPicBean>> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().getAlbumPrivateList(aoData), callback).execute();
    }


    /**
     * Reads a string-to-string map through the updateAlbum endpoint; getConfigMap below does the
     * same through updateAlbumPrivate.
     */
    public static void getSettingsMap(MiloEditAo req, RetrofitCallback<Map<String, String>> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().updateAlbum(aoData), callback).execute();
    }

    public static void getConfigMap(MiloEditAo req, RetrofitCallback<Map<String, String>> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().updateAlbumPrivate(aoData), callback).execute();
    }

    /**
     * Posted through deleteDevice; MiloEditAo's deleteId and allAction fields describe what to
     * remove, with allAction 1 meaning a single deletion per its comment.
     */
    public static void deletePhoto(MiloEditAo req, RetrofitCallback<Object> callback) {
        BusinessAo<MiloEditAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().deleteDevice(aoData), callback).execute();
    }


    /**
     * Event reporting, where the callback body is an untyped Object.
     */
    public static void reportEvent(MiloAppEventInformAo req, RetrofitCallback<Object> callback) {
        BusinessAo<MiloAppEventInformAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().appEventInform(aoData), callback).execute();
    }

    public static void reportMatch(MiloReportMatchAo req, RetrofitCallback<Object> callback) {
        BusinessAo<MiloReportMatchAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().reportMatchWatch(aoData), callback).execute();
    }

    /**
     * The answer is a list of BatchQueryRoleAndStateInfoBean carrying role, state and grade per
     * user.
     */
    public static void queryRoleAndState(BatchQueryRoleAndStateInfoAo req, RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>> callback) {
        BusinessAo<BatchQueryRoleAndStateInfoAo> aoData = new BusinessAo<>();
        aoData.business = req;
        CallTask.create(getService().batchQueryRoleAndStateInfo(aoData), callback).execute();
    }

}
