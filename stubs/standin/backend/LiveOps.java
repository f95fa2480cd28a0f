/*
 * Stand-in backend operations for calls: link price, link requests, match, call callbacks.
 */
package standin.backend;

final class LiveOps {

    private LiveOps() {
    }

    static void register(BackendServer server) {
    }
}
