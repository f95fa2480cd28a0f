/*
 * Stand-in backend operations for home: anchor lists, sign-in, banners, feedback.
 */
package standin.backend;

final class HomeOps {

    private HomeOps() {
    }

    static void register(BackendServer server) {
    }
}
