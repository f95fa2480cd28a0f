package io.agora.openlive.stats;

/**
 * Call statistics of one user, filled from the engine's callbacks while stats are enabled.
 */
public class StatsData {
    protected String sendQuality;
    protected String recvQuality;
    private int width;
    private int height;
    private int frameRate;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }
}
