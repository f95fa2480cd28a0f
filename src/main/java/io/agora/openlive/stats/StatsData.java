package io.agora.openlive.stats;

/**
 * Call statistics of one user, filled from the engine's callbacks while stats are enabled.
 */
public class StatsData {
    protected String sendQuality;
    protected String recvQuality;

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
