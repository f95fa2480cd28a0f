package com.miterix.live.up.socket.client.sdk.client.manager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Connects again after a lost connection or a failed attempt: after 1 s, doubling with each failed attempt up
 * to 30 s. A connection that succeeds starts the count over; a disconnect asked for by the client cancels it.
 */
class ReconnectManager {

    private static final long FIRST_DELAY_MILLIS = 1000;
    private static final long MAX_DELAY_MILLIS = 30000;

    private final SocketManager manager;
    private int attempts;
    private ScheduledFuture<?> pending;

    ReconnectManager(SocketManager manager) {
        this.manager = manager;
    }

    synchronized void onConnected() {
        attempts = 0;
    }

    synchronized void schedule() {
        cancel();
        long delay = Math.min(FIRST_DELAY_MILLIS << Math.min(attempts, 5), MAX_DELAY_MILLIS);
        attempts++;
        pending = manager.timer().schedule(manager::reconnect, delay, TimeUnit.MILLISECONDS);
    }

    synchronized void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
