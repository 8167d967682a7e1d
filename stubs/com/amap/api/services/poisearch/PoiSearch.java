// Stands in for AMap's com.amap.api.services.poisearch.PoiSearch. Nothing is fetched: it searches the place list in
// the classpath resource /amap/pois.json (objects with id, title, snippet, lat, lng in GCJ-02, typeCode, city,
// cityCode) by keyword (in title or snippet), city (name or city code; ignored when a bound is set), type codes
// ("050000|060000": a code ending in 00 pairs matches every code under it) and bound (circle: nearest first;
// rectangle), then cuts the page asked for (pageNum from 1). A query giving no keyword, type or bound finds nothing.
// The result, never null, reaches onPoiSearched on the main thread after searchPOIAsyn returns.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    public static final String DATA_RESOURCE = "/amap/pois.json";
    private static final int CODE_OK = 1000;
    private static final double EARTH_RADIUS_M = 6371008.8;

    private static List<JSONObject> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is not kept or used here; AMap's PoiSearch needs it to reach its network
     * service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // The search runs on the calling thread and is finished before the method returns, and
        // only the answer is posted; AMap's PoiSearch fetches the result from its service off the
        // calling thread.
        final PoiResult result = new PoiResult(search(query, bound));
        final OnPoiSearchListener l = listener;
        handler.post(() -> {
            // The code is always 1000 here. AMap passes other codes when a search fails, while
            // here a missing or unreadable data file throws from loadPlaces inside searchPOIAsyn
            // instead.
            if (l != null) l.onPoiSearched(result, CODE_OK);
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound b) {
        String keyword = q.keyword == null ? "" : q.keyword.trim().toLowerCase(Locale.ROOT);
        List<String> types = new ArrayList<>();
        if (q.type != null) {
            for (String t : q.type.split("\\|")) {
                String code = t.trim();
                while (code.endsWith("00") && code.length() > 2) code = code.substring(0, code.length() - 2);
                if (!code.isEmpty()) types.add(code);
            }
        }
        String city = q.city == null ? "" : q.city.trim();
        ArrayList<PoiItem> found = new ArrayList<>();
        if (keyword.isEmpty() && types.isEmpty() && b == null) return found;

        for (JSONObject p : loadPlaces()) {
            String title = p.optString("title");
            String snippet = p.optString("snippet");
            if (!keyword.isEmpty() && !title.toLowerCase(Locale.ROOT).contains(keyword)
                    && !snippet.toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (!types.isEmpty() && !matchesType(p.optString("typeCode"), types)) continue;
            if (b == null && !city.isEmpty() && !matchesCity(p, city)) continue;
            double lat = p.optDouble("lat"), lng = p.optDouble("lng");
            if (b != null && b.center != null) {
                if (distance(b.center, lat, lng) > b.radius) continue;
            } else if (b != null) {
                if (lat < b.lowerLeft.getLatitude() || lat > b.upperRight.getLatitude()
                        || lng < b.lowerLeft.getLongitude() || lng > b.upperRight.getLongitude()) continue;
            }
            found.add(new PoiItem(p.optString("id"), new LatLonPoint(lat, lng), title, snippet));
        }
        if (b != null && b.center != null) {
            found.sort(Comparator.comparingDouble(i ->
                    distance(b.center, i.getLatLonPoint().getLatitude(), i.getLatLonPoint().getLongitude())));
        }
        int size = Math.max(1, q.pageSize);
        int from = (Math.max(1, q.pageNum) - 1) * size;
        if (from >= found.size()) return new ArrayList<>();
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)));
    }

    private static boolean matchesType(String typeCode, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (typeCode.startsWith(prefix)) return true;
        }
        return false;
    }

    private static boolean matchesCity(JSONObject p, String city) {
        String name = p.optString("city");
        return city.equals(p.optString("cityCode")) || (!name.isEmpty() && (name.startsWith(city) || city.startsWith(name)));
    }

    private static double distance(LatLonPoint from, double lat2, double lng2) {
        double p1 = Math.toRadians(from.getLatitude()), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - from.getLongitude());
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static synchronized List<JSONObject> loadPlaces() {
        if (places != null) return places;
        try (InputStream in = PoiSearch.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in == null) throw new IllegalStateException("missing resource " + DATA_RESOURCE);
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
            places = list;
            return places;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
        }
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String keyword, String type) {
            this(keyword, type, "");
        }

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final LatLonPoint lowerLeft;
        final LatLonPoint upperRight;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
            this.lowerLeft = null;
            this.upperRight = null;
        }

        public SearchBound(LatLonPoint lowerLeft, LatLonPoint upperRight) {
            this.center = null;
            this.radius = 0;
            this.lowerLeft = lowerLeft;
            this.upperRight = upperRight;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
