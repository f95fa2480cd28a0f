/*
 * Keeps at most one Connection in current, guarded by this manager's lock. open starts one only
 * when none exists, and close clears current only if it is still the connection being closed.
 * Connection.open connects on its own thread and marks itself connected only if it is still
 * current, so a disconnect during connecting leaves no events behind. close runs once per
 * connection, stops the pulse and reports shutdown and disconnection only for a connection that
 * got connected. It then schedules a retry unless disconnect was called. option must be set before
 * connect.
 */
package com.miterix.live.up.socket.client.sdk.client.manager;

import com.miterix.live.up.socket.client.sdk.client.ConnectionInfo;
import com.miterix.live.up.socket.client.sdk.client.OkSocketOptions;
import com.miterix.live.up.socket.client.sdk.client.action.SocketActionListener;
import com.miterix.live.up.socket.core.iocore.interfaces.DataListener;
import com.miterix.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.miterix.live.up.socket.core.iocore.interfaces.ISendable;
import com.miterix.live.up.socket.core.iocore.interfaces.SocketActions;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.live.up.socket.core.pojo.OriginalData;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

/**
 * One TCP connection to a server, made again when it fails or is lost (until disconnect() is called). Connects
 * on its own thread, then reads and writes on one thread each; the receivers hear of everything on one callback
 * thread, in order. The pulse runs once the caller starts it and stops with the connection.
 */
public class SocketManager {

    private final ConnectionInfo info;
    private OkSocketOptions options;
    /**
     * Copy-on-write, so dispatch can iterate while receivers are added from other threads;
     * registerReceiver ignores an equal receiver already present.
     */
    private final List<SocketActionListener> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> daemon(r, "OkSocket-callback"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "OkSocket-timer"));
    private final PulseManager pulseManager = new PulseManager(this);
    private final ReconnectManager reconnectManager = new ReconnectManager(this);
    private Connection current;
    /**
     * True after disconnect until the next connect; while it is true no retry is scheduled and a
     * scheduled reconnect does nothing.
     */
    private volatile boolean manual;

    public SocketManager(ConnectionInfo info) {
        this.info = info;
    }

    public SocketManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    public SocketManager registerReceiver(SocketActionListener receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        return this;
    }

    /**
     * Starts connecting unless connected or connecting already.
     */
    public synchronized void connect() {
        // Clears manual and drops any pending retry, then connects now.
        manual = false;
        reconnectManager.cancel();
        open();
    }

    synchronized void reconnect() {
        if (!manual) {
            open();
        }
    }

    private void open() {
        // A connect while connecting or connected does nothing.
        if (current != null) {
            return;
        }
        Connection connection = new Connection();
        // Stored before the thread starts, so a second call sees it and a disconnect can close it
        // mid-connect.
        current = connection;
        daemon(connection::open, "OkSocket-connect").start();
    }

    /**
     * Closes the connection and connects no more until connect() is called.
     */
    public synchronized void disconnect() {
        manual = true;
        reconnectManager.cancel();
        if (current != null) {
            close(current, new SocketException("disconnected by the client"));
        }
    }

    /**
     * current is read once, so a concurrent close cannot null it between the two checks.
     */
    public boolean isConnect() {
        Connection connection = current;
        return connection != null && connection.connected;
    }

    /**
     * Queues data for the server; dropped when not connected.
     */
    public SocketManager send(ISendable sendable) {
        Connection connection = current;
        // Data sent while still connecting is dropped too, since connected turns true only after
        // the reader and writer are set up.
        if (connection != null && connection.connected) {
            connection.writer.send(sendable);
        } else {
            SocketLog.w("not connected, dropped " + sendable);
        }
        return this;
    }

    public PulseManager getPulseManager() {
        return pulseManager;
    }

    OkSocketOptions options() {
        return options;
    }

    ScheduledExecutorService timer() {
        return timer;
    }

    /** Drops the current connection as lost. */
    synchronized void lose(Exception e) {
        if (current != null) {
            close(current, e);
        }
    }

    private synchronized void close(Connection connection, Exception e) {
        // The closed flag makes close run once: if the reader and writer both fail, the first call
        // reports and the second returns here.
        if (connection.closed) {
            return;
        }
        connection.closed = true;
        boolean wasConnected = connection.connected;
        connection.connected = false;
        // Closing an old connection leaves a newer current one alone.
        if (current == connection) {
            current = null;
        }
        // The pulse stops with every close; after a reconnect the caller must start it again.
        pulseManager.stop();
        connection.writer.close();
        try {
            connection.socket.close();
        } catch (IOException ignored) {
            // closed anyway
        }
        // A connection closed before it connected, for example by a disconnect during connecting,
        // reports nothing here. Its connecting thread then finds it no longer current and quits.
        if (wasConnected) {
            dispatch(r -> r.onSocketIOThreadShutdown(SocketActionListener.ACTION_READ_THREAD_SHUTDOWN, e));
            dispatch(r -> r.onSocketIOThreadShutdown(SocketActionListener.ACTION_WRITE_THREAD_SHUTDOWN, e));
            dispatch(r -> r.onSocketDisconnection(info, SocketActionListener.ACTION_DISCONNECTION, e));
            if (!manual) {
                reconnectManager.schedule();
            }
        }
    }

    /**
     * Each receiver runs in its own try, so one that throws neither skips the rest nor ends the
     * callback thread.
     */
    private void dispatch(Consumer<SocketActionListener> event) {
        callbacks.execute(() -> {
            for (SocketActionListener receiver : receivers) {
                try {
                    event.accept(receiver);
                } catch (RuntimeException e) {
                    SocketLog.e("a receiver failed: " + android.util.Log.getStackTraceString(e));
                }
            }
        });
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * A RuntimeException carrying an Exception as its cause is reported as that cause, for example
     * the IOException it wraps.
     */
    private static Exception causeOf(RuntimeException e) {
        return e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
    }

    /** One attempt: its socket, reader and writer. */
    private final class Connection implements DataListener {
        final Socket socket = new Socket();
        final SocketReaderImpl reader = new SocketReaderImpl();
        final SocketWriterImpl writer = new SocketWriterImpl();
        volatile boolean connected;
        volatile boolean closed;

        void open() {
            try {
                socket.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutMillis());
                socket.setTcpNoDelay(true);
                reader.handle(options);
                reader.read(socket.getInputStream(), this);
                writer.handle(options);
                writer.write(socket.getOutputStream(), this);
            } catch (IOException e) {
                failed(e);
                return;
            }
            // disconnect may have run while connecting. In that case current is no longer this,
            // and the socket is closed with no event.
            synchronized (SocketManager.this) {
                if (current != this) {
                    closed = true;
                    closeSocket();
                    return;
                }
                connected = true;
                // A success resets the retry delay to its first step.
                reconnectManager.onConnected();
                dispatch(r -> r.onSocketIOThreadStart(SocketActionListener.ACTION_READ_THREAD_START));
                dispatch(r -> r.onSocketIOThreadStart(SocketActionListener.ACTION_WRITE_THREAD_START));
                dispatch(r -> r.onSocketConnectionSuccess(info, SocketActionListener.ACTION_CONNECTION_SUCCESS));
            }
            // The loops start after the success events are queued, so receivers hear of the
            // connection before any data read.
            daemon(this::readLoop, "OkSocket-reader").start();
            daemon(this::writeLoop, "OkSocket-writer").start();
        }

        private void failed(IOException e) {
            // The socket is closed outside the lock. If this attempt is no longer current, the
            // failure is not reported and no retry is scheduled.
            closeSocket();
            synchronized (SocketManager.this) {
                if (current != this) {
                    return;
                }
                current = null;
                closed = true;
                dispatch(r -> r.onSocketConnectionFailed(info, SocketActionListener.ACTION_CONNECTION_FAILED, e));
                // A failed attempt does not pass through close, so its retry is scheduled here.
                if (!manual) {
                    reconnectManager.schedule();
                }
            }
        }

        private void readLoop() {
            try {
                // closed is checked before each pass, so a close from another thread ends the loop
                // the next time reader.start returns.
                while (!closed) {
                    reader.start();
                }
            } catch (RuntimeException e) {
                close(this, causeOf(e));
            }
        }

        private void writeLoop() {
            try {
                // Runs until writer.start returns false or throws.
                while (writer.start()) {
                    // next
                }
            } catch (RuntimeException e) {
                close(this, causeOf(e));
            }
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed anyway
            }
        }

        @Override
        public void onDataReceived(String action, Serializable data) {
            // READ_COMPLETE goes to read responses and PULSE_REQUEST to pulse sends; any other
            // action is taken as a write, with its data cast to ISendable.
            switch (action) {
                case SocketActions.ACTION_READ_COMPLETE:
                    dispatch(r -> r.onSocketReadResponse(info, action, (OriginalData) data));
                    break;
                case SocketActions.ACTION_PULSE_REQUEST:
                    dispatch(r -> r.onPulseSend(info, (IPulseSendable) data));
                    break;
                default:
                    dispatch(r -> r.onSocketWriteResponse(info, action, (ISendable) data));
                    break;
            }
        }

        @Override
        public void onError(String message) {
            // Errors reported this way are only logged and do not close the connection.
            SocketLog.e(message);
        }
    }
}
