/*
 * Converts between longitude/latitude in degrees and Gauss-Krüger plane coordinates, using series
 * expansions on the ellipsoid set by A and F. gaussBLtoXY picks the 3° zone from the longitude and
 * projects relative to that zone's central meridian, adding the meridian arc to get the northing.
 * gaussXYtoBL reads the zone back from the leading digits of x, finds the footpoint latitude from
 * y, then corrects both latitude and longitude. The two methods share only the constants and can
 * be called in any order.
 */
package com.pelrenex.unitygltf;

/**
 * Gauss-Krüger projection on the WGS-84 ellipsoid, 3° zones. Plane coordinates are in metres:
 * x is the easting with the zone number in front (zone * 1 000 000 + 500 000 false easting), y the
 * northing, so gaussXYtoBL finds the zone again from x alone.
 */
class GISUtil {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    /**
     * First eccentricity squared; EP2 is the second eccentricity squared, and the series below use
     * both.
     */
    private static final double E2 = 2 * F - F * F;
    private static final double EP2 = E2 / (1 - E2);
    private static final double ZONE_WIDTH = 3;
    private static final double ZONE_FACTOR = 1000000;
    private static final double FALSE_EASTING = 500000;

    private GISUtil() {
    }

    /**
     * @return {x, y}: easting (with zone number) and northing in metres
     */
    static double[] gaussBLtoXY(double lng, double lat) {
        // Rounding, not flooring, puts the zone's central meridian on the nearest multiple of 3°.
        // For example, 118.4° gives 39.47, so zone 39 and l = +1.4°, while 118.6° gives 39.53, so
        // zone 40 and l = -1.4°. This keeps |l| at most 1.5°.
        int zone = (int) Math.round(lng / ZONE_WIDTH);
        double l = Math.toRadians(lng - zone * ZONE_WIDTH);
        double b = Math.toRadians(lat);
        double sin = Math.sin(b);
        double cos = Math.cos(b);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = Math.tan(b) * Math.tan(b);
        double c = EP2 * cos * cos;
        double a = l * cos;
        double east = n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
        double north = meridianArc(b) + n * Math.tan(b) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720);
        // For zone 39 and east = 0 the result is 39 500 000; with |l| ≤ 1.5° the easting stays far
        // below 500 000 m, so the zone prefix is not disturbed.
        return new double[]{zone * ZONE_FACTOR + FALSE_EASTING + east, north};
    }

    /**
     * @return {lng, lat} in degrees
     */
    static double[] gaussXYtoBL(double x, double y) {
        // Reverses the packing done in gaussBLtoXY: x = 39 500 000 gives zone 39 and east = 0.
        int zone = (int) Math.floor(x / ZONE_FACTOR);
        double east = x - zone * ZONE_FACTOR - FALSE_EASTING;
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // mu is the rectifying latitude of the northing and uses the same leading coefficient as
        // meridianArc; b1 below is the footpoint latitude, where the meridian arc equals y.
        double mu = y / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        double b1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(b1);
        double cos = Math.cos(b1);
        double c1 = EP2 * cos * cos;
        double t1 = Math.tan(b1) * Math.tan(b1);
        double n1 = A / Math.sqrt(1 - E2 * sin * sin);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
        double d = east / n1;
        double lat = b1 - (n1 * Math.tan(b1) / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lng = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
        // The computed longitude is an offset from the zone's central meridian, zone * 3°, so that
        // meridian is added back.
        return new double[]{zone * ZONE_WIDTH + Math.toDegrees(lng), Math.toDegrees(lat)};
    }

    /** Length of the meridian from the equator to latitude b (radians). */
    private static double meridianArc(double b) {
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * b
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * b)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * b)
                - (35 * e6 / 3072) * Math.sin(6 * b));
    }
}
