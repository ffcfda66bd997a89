/*
 * Stub server endpoints for the app's own helpers (version check).
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

class SystemApi {

    static void register(StubServer s) {
    }
}
