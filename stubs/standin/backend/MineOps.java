/*
 * Stand-in backend operations for profile editing: user update, albums, uploads.
 */
package standin.backend;

final class MineOps {

    private MineOps() {
    }

    static void register(BackendServer server) {
    }
}
