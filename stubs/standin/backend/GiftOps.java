/*
 * Stand-in backend operations for gifts: goods list, send gift.
 */
package standin.backend;

final class GiftOps {

    private GiftOps() {
    }

    static void register(BackendServer server) {
    }
}
