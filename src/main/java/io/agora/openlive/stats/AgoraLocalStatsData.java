/*
 * Holds the local user's stream figures on top of the size, frame rate and quality that StatsData
 * keeps for every user. Each setter overwrites one field without checks, so a later report
 * replaces an earlier one rather than adding to it.
 */
package io.agora.openlive.stats;

/**
 * Statistics of the local user's stream.
 */
public class AgoraLocalStatsData extends StatsData {
    private int lastMileDelay;
    private int videoSendBitrate;
    private int videoRecvBitrate;
    private int audioSendBitrate;
    private int audioRecvBitrate;
    /**
     * CPU usage is kept as a double, unlike the integer bitrates and rates around it, so
     * fractional values pass through unrounded.
     */
    private double cpuAppUsage;
    private double cpuTotalUsage;
    private int sendLossRate;
    private int recvLossRate;

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuAppUsage(double cpuAppUsage) {
        this.cpuAppUsage = cpuAppUsage;
    }

    public void setCpuTotalUsage(double cpuTotalUsage) {
        this.cpuTotalUsage = cpuTotalUsage;
    }

    public void setSendLossRate(int sendLossRate) {
        this.sendLossRate = sendLossRate;
    }

    public void setRecvLossRate(int recvLossRate) {
        this.recvLossRate = recvLossRate;
    }
}
