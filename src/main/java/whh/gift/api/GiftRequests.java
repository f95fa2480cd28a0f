package whh.gift.api;

import com.miterix.milo.common.user.BaseAo;
import com.miterix.milo.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitRequest;

import java.util.List;
import java.util.Map;

import whh.gift.bean.GiftSendAo;
import whh.gift.bean.GoodsReleaseResult;

/**
 * Thin wrappers over GiftApiService: each wraps its payload in a BusinessAo and executes the call.
 */
public class GiftRequests {

    /** Error code of a send the sender's gold does not cover. */
    public static final int CODE_GOLD_NOT_ENOUGH = 3002003;

    private static GiftApiService getApiService() {
        return RetrofitClient.create(GiftApiService.class);
    }

    public static void fetchGoodsList(RetrofitCallback<List<GoodsReleaseResult>> listener) {
        BusinessAo<BaseAo> request = new BusinessAo<>();
        request.business = new BaseAo();
        RetrofitRequest.Builder.create(getApiService().queryGoodsReleaseList(request), listener)
                .execute();
    }

    public static void sendGift(GiftSendAo ao, RetrofitCallback<Map<String, Long>> listener) {
        BusinessAo<GiftSendAo> request = new BusinessAo<>();
        request.business = ao;
        RetrofitRequest.Builder.create(getApiService().sendGift(request), listener)
                .execute();
    }
}
