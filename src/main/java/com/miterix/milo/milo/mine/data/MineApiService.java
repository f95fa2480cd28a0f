/*
 * Declares the Retrofit calls for the account, profile, album and anchor screens, plus device,
 * upload-token and event reporting calls. Every call is a POST to "/" and is routed only by its
 * three headers: appId names the remote service, method the operation, and module the backend
 * group. Requests are wrapped in BusinessAo with a typed payload. Each response is a Flowable;
 * most are wrapped in MiddleBaseDataWrapper, but the two album list calls return
 * MiloRoomDataWrapper directly.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MineApiService {

    /**
     * Third-party sign-in; the reply carries a RegisterBean, the same type the edit screen loads
     * to get the user id and token.
     */
    @Headers({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@Body BusinessAo<UserAo> thirdAuthAo);

    @Headers({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> updateUser(@Body BusinessAo<UserEditAo> userEditAoBusinessAo);

    @Headers({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> sendMessage(@Body BusinessAo<MiloMessageCodeAo> businessAo);

    /**
     * The method header here is "init" rather than the last part of the appId, so the routing
     * values cannot be derived from one another and must be copied exactly.
     */
    @Headers({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloOssToken>> getFileToken(@Body BusinessAo<MiloOssTokenAo> MiloOssTokenAo);

    /**
     * Declared with the same MiloOssToken reply type as getFileToken, although its request is a
     * different payload type.
     */
    @Headers({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloOssToken>> uploadFile(@Body BusinessAo<MiloDateUOssTokenAo> MiloDateUOssTokenAo);

    @Headers({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloGoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<MiloEditAo> businessAo);

    /**
     * The comment list comes nested two levels deep: MiddleBaseDataWrapper, then
     * MiloRoomDataWrapper, then the ArrayList.
     */
    @Headers({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloRoomDataWrapper<ArrayList<MiloCommentBean>>>> getRobotCommentList(@Body BusinessAo<MiloEditAo> businessAo);

    @Headers({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MiloGoddessDetail>> updateAngleInfo(@Body BusinessAo<UpAnchorInfoAo> businessAo);

    /**
     * Unlike the other calls, the album list replies are not wrapped in MiddleBaseDataWrapper, so
     * callers unwrap MiloRoomDataWrapper themselves.
     */
    @Headers({"appId:v.u.albumList", "method:albumList", "module:user"})
    @POST("/")
    Flowable<MiloRoomDataWrapper<List<MiloSecretPicBean>>> getAlbumList(@Body BusinessAo<MiloEditAo> businessAo);

    @Headers({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @POST("/")
    Flowable<MiloRoomDataWrapper<List<MiloSecretPicBean>>> getAlbumPrivateList(@Body BusinessAo<MiloEditAo> businessAo);

    /**
     * The update calls reuse the MiloEditAo payload sent by the list calls and answer with a
     * string map of server results.
     */
    @Headers({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> updateAlbum(@Body BusinessAo<MiloEditAo> businessAo);

    @Headers({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> updateAlbumPrivate(@Body BusinessAo<MiloEditAo> businessAo);

    /**
     * The raw BusinessAo type leaves the payload unchecked at compile time, so any body object is
     * accepted here and in the other untyped calls below.
     */
    @Headers({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> deleteDevice(@Body BusinessAo businessAo);

    @Headers({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> reportMatchWatch(@Body BusinessAo businessAo);

    /**
     * The spaces after the colons in appId and module are harmless, because Retrofit trims header
     * values when it parses them.
     */
    @Headers({"appId: v.a.batchQueryRoleAndStateInfo", "method:batchQueryRoleAndStateInfo", "module: vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<BatchQueryRoleAndStateInfoBean>>> batchQueryRoleAndStateInfo(@Body BusinessAo<BatchQueryRoleAndStateInfoAo> businessAo);

    @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo businessAo);
}
