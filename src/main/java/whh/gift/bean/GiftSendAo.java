package whh.gift.bean;

import com.miterix.milo.common.user.BaseAo;

/**
 * Request of a gift send: who gives how many of which goods to whom.
 */
public class GiftSendAo extends BaseAo {
    public String userId;
    public String receiverUserId;
    public String receiverAppId;
    public String goodsId;
    public int goodsNum;
}
