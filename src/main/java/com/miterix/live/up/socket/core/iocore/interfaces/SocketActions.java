/*
 * Constant action strings naming three socket events: read completion, write completion and a
 * pulse request.
 */
package com.miterix.live.up.socket.core.iocore.interfaces;

public interface SocketActions {
    String ACTION_READ_COMPLETE = "action_read_complete";
    String ACTION_WRITE_COMPLETE = "action_write_complete";
    String ACTION_PULSE_REQUEST = "action_pulse_request";
}
