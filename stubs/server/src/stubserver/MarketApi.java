/*
 * Stub server endpoints for the market screens.
 * Part of the stand-in for the app's server (see StubServer).
 */
package stubserver;

class MarketApi {

    static void register(StubServer s) {
    }
}
