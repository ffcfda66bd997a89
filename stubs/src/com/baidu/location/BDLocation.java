// Stand-in for the Baidu location SDK (a device): one fix as LocationClient reports it.
// A failed fix carries Baidu's invalid coordinate value 4.9E-324 (Double.MIN_VALUE) and no address.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final float radius;

    BDLocation(double latitude, double longitude, String addrStr, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }
}
