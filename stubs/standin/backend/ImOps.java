/*
 * Stand-in backend operations for chat: IM token, official list, IM messages.
 */
package standin.backend;

final class ImOps {

    private ImOps() {
    }

    static void register(BackendServer server) {
    }
}
