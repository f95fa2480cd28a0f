/*
 * Holds one remote user's delay, jitter, loss and audio quality on top of StatsData's common
 * fields; each setter overwrites its field unchecked.
 */
package io.agora.openlive.stats;

/**
 * Statistics of a remote user's stream.
 */
public class AgoraRemoteStatsData extends StatsData {
    private int videoDelay;
    private int audioNetDelay;
    private int audioNetJitter;
    private int audioLossRate;
    /**
     * Audio quality is kept as a string, like StatsData's send and receive quality, not as a
     * number.
     */
    private String audioQuality;

    public void setVideoDelay(int videoDelay) {
        this.videoDelay = videoDelay;
    }

    public void setAudioNetDelay(int audioNetDelay) {
        this.audioNetDelay = audioNetDelay;
    }

    public void setAudioNetJitter(int audioNetJitter) {
        this.audioNetJitter = audioNetJitter;
    }

    public void setAudioLossRate(int audioLossRate) {
        this.audioLossRate = audioLossRate;
    }

    public void setAudioQuality(String audioQuality) {
        this.audioQuality = audioQuality;
    }
}
