/*
 * Stand-in backend operations for users: login (thirdAuth), profile lookup, account, level, config, checks.
 */
package standin.backend;

final class UserOps {

    private UserOps() {
    }

    static void register(BackendServer server) {
    }
}
