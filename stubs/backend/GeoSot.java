package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for the geo grid service's cell math (the app's geo.example "geosot-basis" service and the
 * codes the bimgis API attaches to marks, buildings and points): the public GeoSOT subdivision.
 * <p>
 * Each coordinate is written as 32 bits: sign, 8 bits of degrees, 6 of minutes, 6 of seconds and
 * 11 of 1/2048 second (a degree is stretched to 64 minutes and a minute to 64 seconds, so the
 * whole plane is a 512° square split in two per level). A level-n cell keeps the top n bits of
 * each coordinate. Its code (iwcode) is the quadtree path, one digit 0-3 per level
 * (digit = 2 * latitude bit + longitude bit, sign bits first); its number (geoNum) is the same
 * path as an integer with a leading 1 bit, so it is unique across levels (levels 1..31).
 */
public final class GeoSot {
    static final long SEC = 2048, MIN = 60 * SEC, DEG = 60 * MIN;   // units of 1/2048 second
    static final int MAX_LEVEL = 31;
    private static final int MAX_LINES = 4000;

    /** One cell: code, number and WGS-84 corners. */
    public static final class Cell {
        public final int level;
        public final String iwcode;
        public final long geoNum;
        public final double swLat, swLng, neLat, neLng;

        Cell(int level, String iwcode, long geoNum, double swLat, double swLng, double neLat, double neLng) {
            this.level = level; this.iwcode = iwcode; this.geoNum = geoNum;
            this.swLat = swLat; this.swLng = swLng; this.neLat = neLat; this.neLng = neLng;
        }

        public double centerLat() { return (swLat + neLat) / 2; }

        public double centerLng() { return (swLng + neLng) / 2; }

        public boolean contains(double lat, double lng) {
            return lat >= swLat && lat <= neLat && lng >= swLng && lng <= neLng;
        }
    }

    private GeoSot() {
    }

    static void checkLevel(int level) {
        if (level < 1 || level > MAX_LEVEL) throw new IllegalArgumentException("geoLevel must be 1.." + MAX_LEVEL);
    }

    static void checkPoint(double lat, double lng) {
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) throw new IllegalArgumentException("coordinates out of range");
    }

    /** The level-n cell containing the point. */
    public static Cell cell(int level, double lat, double lng) {
        checkLevel(level);
        checkPoint(lat, lng);
        long uLat = units(Math.abs(lat), 90 * DEG - 1), uLng = units(Math.abs(lng), 180 * DEG - 1);
        long cLat = (lat < 0 ? 1L << 31 : 0) | code31(uLat), cLng = (lng < 0 ? 1L << 31 : 0) | code31(uLng);
        StringBuilder code = new StringBuilder(level);
        long num = 1;
        for (int i = 0; i < level; i++) {
            int digit = (int) (((cLat >>> (31 - i)) & 1) << 1 | ((cLng >>> (31 - i)) & 1));
            code.append(digit);
            num = num << 2 | digit;
        }
        long[] la = range(uLat, level - 1, 90 * DEG), lo = range(uLng, level - 1, 180 * DEG);
        double laLo = deg(la[0]), laHi = deg(la[1]), loLo = deg(lo[0]), loHi = deg(lo[1]);
        return new Cell(level, code.toString(), num,
                lat < 0 ? 0 - laHi : laLo, lng < 0 ? 0 - loHi : loLo,      // 0 - x: no -0.0 at the equator
                lat < 0 ? 0 - laLo : laHi, lng < 0 ? 0 - loLo : loHi);
    }

    /** Latitudes (isLat) or longitudes of the level's cell edges lying in [from, to], ascending. */
    public static List<Double> edges(int level, double from, double to, boolean isLat) {
        checkLevel(level);
        long max = (isLat ? 90 : 180) * DEG;
        TreeSet<Long> set = new TreeSet<>();
        if (to >= 0) addEdges(set, units(Math.max(from, 0), max), units(to, max), level - 1, max, 1);
        if (from < 0) addEdges(set, units(Math.max(-to, 0), max), units(-from, max), level - 1, max, -1);
        List<Double> out = new ArrayList<>(set.size());
        for (long u : set) out.add(deg(u));
        return out;
    }

    private static void addEdges(TreeSet<Long> set, long a, long b, int bits, long max, int sign) {
        long u = range(a, bits, max)[0];
        while (u <= b) {
            if (u >= a) set.add(sign * u);
            if (set.size() > MAX_LINES) throw new IllegalArgumentException("too many grid lines, raise geoLevel or shrink the box");
            long hi = range(u, bits, max)[1];
            if (hi <= u) break;
            u = hi;
        }
    }

    /** Magnitude (units) to the 31-bit GeoSOT code degrees|minutes|seconds|fraction. */
    private static long code31(long u) {
        long d = u / DEG, r = u % DEG, m = r / MIN;
        r %= MIN;
        return d << 23 | m << 17 | (r / SEC) << 11 | r % SEC;
    }

    private static long fromCode31(long c) {
        return (c >>> 23) * DEG + ((c >>> 17) & 63) * MIN + ((c >>> 11) & 63) * SEC + (c & 2047);
    }

    /** [low, high) in units of the magnitude cell keeping the top `bits` bits; the stretched part is cut off. */
    private static long[] range(long u, int bits, long max) {
        long lo = fromCode31(code31(Math.min(u, max)) >>> (31 - bits) << (31 - bits));
        long hi;
        if (bits <= 8) hi = lo + (1L << (8 - bits)) * DEG;
        else if (bits <= 14) hi = Math.min(lo + (1L << (14 - bits)) * MIN, lo - lo % DEG + DEG);
        else if (bits <= 20) hi = Math.min(lo + (1L << (20 - bits)) * SEC, lo - lo % MIN + MIN);
        else hi = lo + (1L << (31 - bits));
        return new long[]{lo, Math.min(hi, max)};
    }

    /** Degrees to units; the small nudge lets a value printed from a cell edge map back onto that edge. */
    private static long units(double magnitude, long max) {
        return Math.min((long) Math.floor(magnitude * DEG + 1e-6), max);
    }

    private static double deg(long u) {
        return u / (double) DEG;
    }
}
