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
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.List;

import retrofit2.b.a;
import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every endpoint posts to the same path "/". Only the appId, method and module strings tell them
 * apart, so copy them exactly when adding one. Most replies come inside a MiddleBaseDataWrapper.
 */
public interface HomeApiService {
    @k({
            "appId:v.a.queryStatusList",
            "method:queryStatusList",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<QueryStatusListBean>>> queryStatusList(@a BusinessAo<UserBaseAo> body);

    @k({
            "appId:v.a.getAngleListNew",
            "method:getAngleListNew",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<MiloRoomDataWrapper<List<MiloRoomBean>>>> getAngleListNew(@a BusinessAo<UserBaseAo> body);


    @k({
            "appId:v.a.queryCpList",
            "method:queryCpList",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<FindSweetiesBean>>> queryCpList(@a BusinessAo<UserBaseAo> body);

    @k({
            "appId:v.a.queryStarList",
            "method:queryStarList",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<MiloRoomBean>>> queryStarList(@a BusinessAo<UserBaseAo> body);


    /**
     * There is no module string here, and the reply is a bare MiloRoomDataWrapper, not one inside
     * MiddleBaseDataWrapper. queryJoinRoomInfoList below has the same shape.
     */
    @k({
            "appId:v.v.r.queryPopularRoomInfoList",
            "method:queryPopularRoomInfoList"
    })
    @o("/")
    i<MiloRoomDataWrapper<List<MiloRoomBean>>> queryPopularRoomInfoList(@a BusinessAo<MiloMemberAo> body);


    /**
     * Same appId, method and module as getAngleListNew. Only the Java body type differs:
     * MiloMemberAo with pageNo and pageSize.
     */
    @k({
            "appId:v.a.getAngleListNew",
            "method:getAngleListNew",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<MiloRoomDataWrapper<List<MiloRoomBean>>>> fetchAngleListForMember(@a BusinessAo<MiloMemberAo> body);

    @k({"appId:v.v.r.queryJoinRoomInfoList",
            "method:queryJoinRoomInfoList",
    })
    @o("/")
    i<MiloRoomDataWrapper<List<MiloRoomBean>>> queryJoinRoomInfoList(@a BusinessAo<MiloMemberAo> body);

    /**
     * The method string is init and the appId does not follow the Java name, so don't derive
     * either one from queryBannerList.
     */
    @k({
            "appId:v.video.vcm.vcmService.Bannerlist",
            "method:init",
            "module:vivalive-vcm"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<MiloBannerInfo>>> queryBannerList(@a BusinessAo<MiloBannerAo> Body);


    @k({"appId:v.video.vcm.vcmService.feedbackCreate",
            "method:feedbackCreate",
            "module:vivalive-vcm"
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> createFeedback(@a BusinessAo<FeedbackAo> body);

    @k({"appId:v.a.recommendAngle",
            "method:recommendAngle",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<MiloImageBean>>> recommendAngle(@a BusinessAo<MiloMemberAo> body);

    @k({"appId:v.a.bestMatchAngle",
            "method:bestMatchAngle",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<MiloRoomBean>> bestMatchAngle(@a BusinessAo<MiloMemberAo> body);

    /**
     * The method string query4ServerMock does not match the Java name queryServerConfig; keep it
     * as written.
     */
    @k({
            "appId:v.ms.config",
            "method:query4ServerMock",
            "module:vivalive-ms"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<ConfigBean<String>>>> queryServerConfig(@a BusinessAo<ConfigAo> body);

    /**
     * Routed to the user module, not to a vivalive one like the others.
     */
    @k({"appId:v.u.userCheck",
            "method:userCheck",
            "module:user"
    })
    @o("/")
    i<MiddleBaseDataWrapper<UserCheckBean>> userCheck(@a BusinessAo<UserBaseAo> body);

    @k({
            "appId:v.a.anchorAppraisal",
            "method:anchorAppraisal",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> anchorAppraisal(@a BusinessAo<AnchorAppraisalAo> body);

    /**
     * Routed to vivalive-room, even though its appId has the v.a prefix used by the anchor
     * endpoints.
     */
    @k({"appId:v.a.queryUserRandomRight",
            "method:queryUserRandomRight",
            "module:vivalive-room"
    })
    @o("/")
    i<MiddleBaseDataWrapper<Object>> queryUserRandomRight(@a BusinessAo<UserBaseAo> body);

    @k({
            "appId:v.a.getPageStyle",
            "method:getPageStyle",
            "module:vivalive-anchor"
    })
    @o("/")
    i<MiddleBaseDataWrapper<List<TabBean>>> getPageStyle(@a BusinessAo<AccountAo> body);


}
