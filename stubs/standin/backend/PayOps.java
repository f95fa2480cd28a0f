/*
 * Stand-in backend operations for purchases: products, pay switch and ways, orders, verification.
 */
package standin.backend;

final class PayOps {

    private PayOps() {
    }

    static void register(BackendServer server) {
    }
}
