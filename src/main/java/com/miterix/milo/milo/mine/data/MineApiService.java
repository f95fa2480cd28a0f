package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BusinessAo;
import com.miterix.milo.common.user.RegisterBean;
import com.miterix.milo.milo.home.data.MiloRoomDataWrapper;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.b.a;
import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every endpoint shares the path "/". Only the appId, method and module header values tell the
 * calls apart, so a copied entry must have all three edited together.
 */
public interface MineApiService {

    @k({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@a BusinessAo<UserAo> thirdAuthAo);

    @k({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> updateUser(@a BusinessAo<UserEditAo> userEditAoBusinessAo);

    @k({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> sendMessage(@a BusinessAo<MiloMessageCodeAo> businessAo);

    @k({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @o("/")
    i<MiddleBaseDataWrapper<MiloOssToken>> getFileToken(@a BusinessAo<MiloOssTokenAo> MiloOssTokenAo);

    @k({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @o("/")
    i<MiddleBaseDataWrapper<MiloOssToken>> uploadFile(@a BusinessAo<MiloDateUOssTokenAo> MiloDateUOssTokenAo);

    @k({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<MiloGoddessDetail>> getAngleInfoByUserId(@a BusinessAo<MiloEditAo> businessAo);

    @k({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<MiloRoomDataWrapper<ArrayList<MiloCommentBean>>>> getRobotCommentList(@a BusinessAo<MiloEditAo> businessAo);

    @k({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<MiloGoddessDetail>> updateAngleInfo(@a BusinessAo<UpAnchorInfoAo> businessAo);

    /**
     * Unlike the other calls, the two album lists come back as a MiloRoomDataWrapper without a
     * MiddleBaseDataWrapper around it, so callers unwrap them differently.
     */
    @k({"appId:v.u.albumList", "method:albumList", "module:user"})
    @o("/")
    i<MiloRoomDataWrapper<List<MiloSecretPicBean>>> getAlbumList(@a BusinessAo<MiloEditAo> businessAo);

    @k({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @o("/")
    i<MiloRoomDataWrapper<List<MiloSecretPicBean>>> getAlbumPrivateList(@a BusinessAo<MiloEditAo> businessAo);

    /**
     * The response map carries server-assigned values; EditAlbumActivity reads a comma-separated
     * "addIdAll" entry from it.
     */
    @k({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String, String>>> updateAlbum(@a BusinessAo<MiloEditAo> businessAo);

    @k({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String, String>>> updateAlbumPrivate(@a BusinessAo<MiloEditAo> businessAo);

    /**
     * This call and the next two take a BusinessAo with no type argument, so any payload type
     * compiles here.
     */
    @k({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> deleteDevice(@a BusinessAo businessAo);

    @k({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> reportMatchWatch(@a BusinessAo businessAo);

    @k({"appId: v.a.batchQueryRoleAndStateInfo", "method:batchQueryRoleAndStateInfo", "module: vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<List<BatchQueryRoleAndStateInfoBean>>> batchQueryRoleAndStateInfo(@a BusinessAo<BatchQueryRoleAndStateInfoAo> businessAo);

    @k({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> appEventInform(@a BusinessAo businessAo);
}
