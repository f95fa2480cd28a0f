package whh.gift.bean;

import java.io.Serializable;

/**
 * One goods entry of the gift panel, as the goods list returns it: the goods itself in goodsDto.
 */
public class GoodsReleaseResult implements Serializable {
    public GoodsDto goodsDto;

    public static class GoodsDto implements Serializable {
        /** Compared with GiftData.giftId, which the gift push carries as a number. */
        public String id;
        public String name;
        /** Gold one piece costs. */
        public long price;
        /** The gift's picture. */
        public String url;
        /** The full-screen effect and how long it plays (ms). */
        public String effect;
        public long effectDuration;
        public int effectSize;
    }
}
