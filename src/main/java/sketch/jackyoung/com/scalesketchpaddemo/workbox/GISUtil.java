package sketch.jackyoung.com.scalesketchpaddemo.workbox;

/**
 * Plane offsets between nearby geographic points, for drawing a scene polygon in metres.
 */
public class GISUtil {

    /** Equatorial radius of the WGS-84 ellipsoid, in metres. */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * The offset from point 1 to point 2 in metres: [0] towards the east, [1] towards the north.
     * Over a scene's few hundred metres the earth is taken as flat around the mean latitude.
     */
    public static double[] getVectorBetween(double lng, double lat, double lng2, double lat2) {
        double meanLat = Math.toRadians((lat + lat2) / 2);
        // A degree of longitude shrinks with cos(latitude). At the equator one degree east is
        // 6378137 × π/180 ≈ 111.3 km; at 60° it is half that, about 55.7 km.
        double east = EARTH_RADIUS * Math.toRadians(lng2 - lng) * Math.cos(meanLat);
        // On this sphere one degree north is about 111.3 km at any latitude.
        double north = EARTH_RADIUS * Math.toRadians(lat2 - lat);
        return new double[]{east, north};
    }
}
