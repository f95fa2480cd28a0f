package com.miterix.live.up.socket.client.sdk.client;

import com.miterix.live.up.socket.core.iocore.interfaces.SocketConfig;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.live.up.socket.core.options.SocketOptions;

import java.nio.ByteOrder;

/**
 * Settings of a connection, made with the Builder: the reader protocol that measures frames, the frame
 * options that check each frame, the pulse period and the thread mode.
 */
public final class OkSocketOptions implements SocketConfig {

    /**
     * DUPLEX: reading and writing each run on their own thread.
     */
    public enum IOThreadMode {
        DUPLEX
    }

    private com.miterix.live.up.socket.core.protocol.SocketOptions readerProtocol;
    private SocketOptions options = (header, body) -> body;
    private IOThreadMode ioThreadMode = IOThreadMode.DUPLEX;
    private long pulseFrequency = 5000L;
    /** Pulses sent without acknowledgement before the connection counts as lost. */
    private int pulseFeedLoseTimes = 5;
    private int connectTimeoutMillis = 5000;
    private int maxBodyLength = 5 * 1024 * 1024;
    private int writePackageBytes = 1024;
    private ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    private OkSocketOptions() {
    }

    public com.miterix.live.up.socket.core.protocol.SocketOptions getReaderProtocol() {
        return readerProtocol;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    @Override
    public int getHeadLength() {
        return readerProtocol.getHeaderLength();
    }

    /** Bytes written to the socket at a time. */
    @Override
    public int getBodyLength() {
        return writePackageBytes;
    }

    @Override
    public ByteOrder getHeadByteOrder() {
        return byteOrder;
    }

    @Override
    public SocketOptions getOptions() {
        return options;
    }

    @Override
    public int getMaxBodyLength() {
        return maxBodyLength;
    }

    @Override
    public ByteOrder getBodyByteOrder() {
        return byteOrder;
    }

    @Override
    public boolean isDebug() {
        return SocketLog.isDebug();
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setOptions(SocketOptions frameOptions) {
            options.options = frameOptions;
            return this;
        }

        public Builder setIOThreadMode(IOThreadMode mode) {
            options.ioThreadMode = mode;
            return this;
        }

        public Builder setReaderProtocol(com.miterix.live.up.socket.core.protocol.SocketOptions protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        /** Milliseconds between pulses. */
        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
