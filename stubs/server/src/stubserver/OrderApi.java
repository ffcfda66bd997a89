/*
 * Stub server endpoints for delivery orders.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

class OrderApi {

    static void register(StubServer s) {
    }
}
