/*
 * Stub server endpoints for the money screens.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

class MoneyApi {

    static void register(StubServer s) {
    }
}
