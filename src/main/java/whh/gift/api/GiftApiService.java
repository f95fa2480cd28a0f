package whh.gift.api;

import com.miterix.milo.common.user.BaseAo;
import com.miterix.milo.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import whh.gift.bean.GiftSendAo;
import whh.gift.bean.GoodsReleaseResult;

/**
 * The gift endpoints. Like every endpoint they post to "/", told apart by the appId header.
 */
public interface GiftApiService {
    @Headers({
            "appId:v.g.queryGoodsReleaseList",
            "method:queryGoodsReleaseList",
            "module:vivalive-gift"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<GoodsReleaseResult>>> queryGoodsReleaseList(@Body BusinessAo<BaseAo> body);

    /** Replies the sender's gold left, under "userCurGold". */
    @Headers({
            "appId:v.g.sendGift",
            "method:sendGift",
            "module:vivalive-gift"
    })
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Long>>> sendGift(@Body BusinessAo<GiftSendAo> body);
}
