package com.miterix.live.up.socket.client.sdk.client.manager;

import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the pulse message at once and then every pulse period. Each pulse the server does not answer
 * (acknowledgePulse) counts as lost; when as many are lost as the options allow, the connection is dropped.
 */
public class PulseManager {

    private final SocketManager manager;
    private final AtomicInteger lost = new AtomicInteger();
    private volatile IPulseSendable pulse;
    private ScheduledFuture<?> task;

    PulseManager(SocketManager manager) {
        this.manager = manager;
    }

    public void setPulseMessage(IPulseSendable pulse) {
        this.pulse = pulse;
    }

    public synchronized void startPulse() {
        stop();
        if (pulse == null) {
            return;
        }
        lost.set(0);
        long period = manager.options().getPulseFrequency();
        task = manager.timer().scheduleAtFixedRate(this::beat, 0, period, TimeUnit.MILLISECONDS);
    }

    public void acknowledgePulse() {
        lost.set(0);
    }

    synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    private void beat() {
        if (lost.getAndIncrement() >= manager.options().getPulseFeedLoseTimes()) {
            manager.lose(new IOException("the server stopped answering pulses"));
            return;
        }
        manager.send(pulse);
    }
}
