package io.rong.imkit.api;

import com.miterix.milo.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;

import io.reactivex.Flowable;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoAo;
import io.rong.imkit.bean.BatchQueryRoleAndStateInfoBean;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * IM 相关接口
 */
public interface IMKitApi {

    /**
     * 用户已读机器人消息
     */
    @Headers({
            "appId:v.video.message.MessageService.userReadAngleMessage",
            "method:userReadAngleMessage",
            "module:vivalive-message"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> userReadAngleMessage(@Body BusinessAo<RobotMessageBean> business);

    /**
     * 批量查询用户角色和状态
     */
    @Headers({
            "appId:v.a.batchQueryRoleAndStateInfo",
            "method:batchQueryRoleAndStateInfo",
            "module:vivalive-anchor"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<BatchQueryRoleAndStateInfoBean>>> batchQueryRoleAndStateInfo(@Body BusinessAo<BatchQueryRoleAndStateInfoAo> business);

    /**
     * 官方消息列表
     */
    @Headers({
            "appId:v.video.message.MessageService.getOfficialList",
            "method:getOfficialList",
            "module:vivalive-message"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(@Body BusinessAo<IMUserAo> business);

    /**
     * 用户发给官方的消息
     */
    @Headers({
            "appId:v.video.message.MessageService.imMessageAdd",
            "method:imMessageAdd",
            "module:vivalive-message"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> imMessageAdd(@Body BusinessAo<IMMessageAddAo> business);

    /**
     * 事件上报
     */
    @Headers({
            "appId:v.acti.appEventInform",
            "method:appEventInform",
            "module:vivalive-activity"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo<AppEventInformAo> business);
}
