/*
 * Stand-in for the app's message socket server (port 8888): frames of the app's message protocol.
 */
package standin.backend;

public final class SocketServer {

    static SocketServer start(BackendServer backend) {
        return new SocketServer();
    }

    /** Sends a push (command 0x0999) of msgType with this content to the user's connection. */
    boolean push(long userId, int msgType, String content) {
        return false;
    }

    void stop() {
    }
}
