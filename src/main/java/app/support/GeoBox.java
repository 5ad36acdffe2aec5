/*
 * Holds latitude and longitude bounds, each null until assigned.
 */
package app.support;

public final class GeoBox {
    public Double maxLatitude = null;
    public Double minLatitude = null;
    public Double maxLongitude = null;
    public Double minLongitude = null;
}
