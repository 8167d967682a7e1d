package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for everything the app reaches over the network: its bimgis REST API
 * (http://qa.example:8112/bimgis-api-coding/api/..., UserService / MarkService / DrawingService),
 * the geo grid service (http://geo.example/geosot-basis/..., MapService), Qiniu's form upload
 * (upload-z1.qiniu.com and the other *.qiniu.com upload hosts), the media host of
 * AppConsts.QINIU_HOST that serves stored photos, thumbnails and models, and the two static pages
 * WebTool opens. It is an HTTP proxy target: the JVM's http.proxyHost/http.proxyPort point at it,
 * every request arrives with its absolute URL, and it routes on host and path.
 * Users, POI types, the root scene and the BIM building come from /backend/data.json; sessions,
 * SMS codes, marks, scenes and uploads live in memory.
 */
public final class BackendServer {
    public static final String API_HOST = "qa.example:8112";
    public static final String PAGE_HOST = "qa.bimgis.example:8112";
    public static final String GEO_HOST = "geo.example";
    public static final String MEDIA_HOST = "media.app-host.example";
    static final String API = "/bimgis-api-coding/api/", STATIC = "/bimgis-api-coding/static/", GEO = "/geosot-basis/";
    static final int OK = 200, MARK_LEVEL = 27, BUILDING_LEVEL = 18;
    static final double FLOOR_HEIGHT = 3;
    static final long CODE_TTL_MS = 5 * 60_000, UPLOAD_TOKEN_TTL_S = 12 * 3600;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Upload tokens are signed with one key per JVM, so a token cached by the app outlives a server restart. */
    private static final byte[] UPLOAD_KEY = randomBytes(20);

    public static class User {
        public String username, password, name, phone, avatar;
    }

    public static class PoiType {
        public int poiTypeId;
        public String poiTypeName, color;
        public List<PoiType> children;
    }

    public static class Point {
        public double lng, lat;
        public String geoNum;
    }

    public static class Bound {
        public Point sw, ne;
    }

    public static class Model {
        public String modelId, gltfName, gltfUrl, no;
        public double modelLng, modelLat, modelHeight, modelRotateX, modelRotateY, modelRotateZ, modelScale, floorHeight, groundHeight;
        public int gltfId, type;
    }

    /** A root scene (sceneType null) or a building (0 = BIM, 99 = grid), as Building/RootScene read it. */
    public static class Scene {
        public String sceneId, sceneName, parentSceneId, address, iwcode, floorPlanUrl, floorPlanData;
        public Integer sceneType, floors;
        public List<Point> polygon;
        public Bound bounds;
        public List<String> thumbnails;
        public List<Model> models;
    }

    public static class Mark {
        public String modelId, sceneId, sceneName, address, iwcode, geoNum, remark, color;
        public String productDate, expirationDate, putDate, checkDate, poiTypeName, poiParentTypeName;
        public int sceneType, floor, poiTypeId, poiParentTypeId;
        public double lng, lat, modelHeight;
        public List<String> images;
        public transient String owner;
    }

    static class Data {
        List<User> users;
        List<PoiType> poiTypes;
        List<Scene> rootScenes, bimBuildings;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();      // token -> username
    private final Map<String, String[]> codes = new HashMap<>();       // phone -> {code, expiry ms}
    private final List<PoiType> poiTypes;
    private final Map<String, Scene> scenes = new LinkedHashMap<>();
    private final Map<String, Mark> marks = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private long nextId = 1000;

    private BackendServer(int port) throws IOException {
        Data data;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        for (User u : data.users) users.put(u.username, u);
        poiTypes = data.poiTypes;
        for (Scene s : data.rootScenes) addScene(s);
        for (Scene s : data.bimBuildings) {
            s.sceneType = 0;
            for (Model m : s.models) m.gltfUrl = mediaUrl(m.gltfUrl);
            s.thumbnails.replaceAll(BackendServer::mediaUrl);
            shape(s, s.polygon);
            addScene(s);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---- Java API for tests and the start command ----

    /** Starts a fresh server on a free port and points this JVM's http proxy settings at it. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on 127.0.0.1:" + server.port()
                + " (point the app's JVM at it: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and clears the proxy settings if they still point at it. */
    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The live SMS code last sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Opens a session for the user, as a login would, and returns its token. */
    public synchronized String login(String username) {
        return newSession(users.get(username));
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    public synchronized Scene scene(String sceneId) {
        return scenes.get(sceneId);
    }

    public synchronized List<Mark> marks() {
        return new ArrayList<>(marks.values());
    }

    /** Bytes stored under the key by an upload, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    /** Every request answered so far, as "METHOD host/path". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static String mediaUrl(String key) {
        return "http://" + MEDIA_HOST + "/" + key;
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        String logged = null;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                    : ex.getRequestHeaders().getFirst("Host");
            String path = uri.getPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            logged = ex.getRequestMethod() + " " + host + path;
            Map<String, String> p = form(uri.getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            String hostName = host == null ? "" : host.replaceFirst(":\\d+$", "");
            if (hostName.equals(GEO_HOST) && path.startsWith(GEO)) {
                json(ex, 200, geo(path.substring(GEO.length()), p));
            } else if (hostName.endsWith(".qiniu.com") && "POST".equals(ex.getRequestMethod())) {
                upload(ex, type, body);
            } else if (hostName.equals(MEDIA_HOST)) {
                byte[] bytes = media(path.substring(1));
                send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? new byte[0] : bytes);
            } else if (API_HOST.equals(host) && path.startsWith(API)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                json(ex, 200, api(path.substring(API.length()), p, auth == null ? "" : auth.replaceFirst("^Bearer ", "")));
            } else if (PAGE_HOST.equals(host) && path.startsWith(STATIC) && !path.contains("..")) {
                byte[] page = resource("/backend/static/" + path.substring(STATIC.length()));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
            } else {
                send(ex, 404, "text/plain", ("no route for " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            send(ex, f.code, "text/plain", String.valueOf(f.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // logged once answered, so a test that sees the request knows its answer is on the way
            if (logged != null) synchronized (this) {
                requests.add(logged);
            }
        }
    }

    // ---- bimgis API: {code, message, data} ----

    private synchronized Object api(String path, Map<String, String> p, String token) {
        Object data;
        try {
            data = publicApi(path, p);
            if (data == null) {
                String username = sessions.get(token);
                if (username == null) throw new Fail(401, "登录已失效，请重新登录");
                data = userApi(path, p, users.get(username), token);
            }
        } catch (Fail f) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("code", f.code);
            r.put("message", f.getMessage());
            return r;
        } catch (NumberFormatException | com.google.gson.JsonParseException | IllegalStateException e) {
            return Map.of("code", 400, "message", "参数错误: " + e.getMessage());
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", OK);
        r.put("message", "success");
        r.put("data", data == NONE ? null : data);
        return r;
    }

    private static final Object NONE = new Object();

    /** Endpoints open without a session; null when the path needs one. */
    private Object publicApi(String path, Map<String, String> p) {
        switch (path) {
            case "security/login": {
                User u;
                if (p.containsKey("username")) {
                    u = users.get(p.get("username"));
                    if (u == null || !u.password.equals(p.get("password"))) throw new Fail(400, "用户名或密码错误");
                } else {
                    String phone = req(p, "phone");
                    u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst()
                            .orElseThrow(() -> new Fail(400, "该手机号未绑定账号"));
                    useCode(phone, p.get("code"));
                }
                return Map.of("token", newSession(u));
            }
            case "security/sendPhoneCode": {
                String phone = req(p, "phone");
                if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
                return NONE;
            }
            default:
                return null;
        }
    }

    private Object userApi(String path, Map<String, String> p, User u, String token) {
        switch (path) {
            case "security/logout":
                sessions.remove(token);
                return NONE;
            case "security/loginUserInfo": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("username", u.username);
                m.put("name", u.name);
                m.put("phone", u.phone);
                m.put("avatar", u.avatar);
                return m;
            }
            case "security/bindPhone": {
                String phone = req(p, "phone");
                if (users.values().stream().anyMatch(x -> x != u && phone.equals(x.phone))) throw new Fail(400, "该手机号已被绑定");
                useCode(phone, p.get("code"));
                u.phone = phone;
                return NONE;
            }
            case "security/editUserInfo":
                if (!p.containsKey("password") && !p.containsKey("avatar")) throw new Fail(400, "没有要修改的信息");
                if (p.containsKey("password")) u.password = req(p, "password");
                if (p.containsKey("avatar")) u.avatar = req(p, "avatar");
                return NONE;
            case "coding/utils/qiniu/getUploadToken":
                return Map.of("token", uploadToken());
            case "coding/my/getMyPoiList": {
                Map<String, List<Mark>> byScene = new LinkedHashMap<>();
                for (Mark m : marks.values()) {
                    if (u.username.equals(m.owner)) byScene.computeIfAbsent(m.sceneId, k -> new ArrayList<>()).add(m);
                }
                List<Map<String, Object>> out = new ArrayList<>();
                byScene.forEach((id, list) -> out.add(Map.of("sceneName", list.get(0).sceneName, "pois", list)));
                return out;
            }
            case "coding/pois/getPoiTypeList":
                return poiTypes;
            case "coding/pois/savePoi": {
                Mark m = new Mark();
                m.sceneId = req(p, "sceneId");
                m.owner = u.username;
                fillMark(m, p);
                m.modelId = String.valueOf(nextId++);
                marks.put(m.modelId, m);
                return NONE;
            }
            case "coding/pois/editPoi":
                fillMark(mark(req(p, "modelId")), p);
                return NONE;
            case "coding/pois/getPoiDetail":
                return mark(req(p, "modelId"));
            case "coding/pois/getFloorPois": {
                String sceneId = req(p, "sceneId");
                int floor = Integer.parseInt(req(p, "floor"));
                return marks.values().stream().filter(m -> m.sceneId.equals(sceneId) && m.floor == floor).toArray();
            }
            case "coding/pois/getBimPois": {
                String sceneId = req(p, "sceneId");
                return marks.values().stream().filter(m -> m.sceneId.equals(sceneId)).toArray();
            }
            case "coding/pois/getGridPoisByCoordinatesBounds": {
                Bound b = GSON.fromJson(req(p, "bounds"), Bound.class);
                if (b == null || b.sw == null || b.ne == null) throw new Fail(400, "bounds 需要 sw 和 ne");
                return marks.values().stream().filter(m -> m.lat >= b.sw.lat && m.lat <= b.ne.lat
                        && (b.sw.lng <= b.ne.lng ? m.lng >= b.sw.lng && m.lng <= b.ne.lng : m.lng >= b.sw.lng || m.lng <= b.ne.lng)).toArray();
            }
            case "coding/pois/getGridPoisByLoaction": {
                GeoSot.Cell c = cell(p, "level");
                return marks.values().stream().filter(m -> GeoSot.cell(c.level, m.lat, m.lng).iwcode.equals(c.iwcode)).toArray();
            }
            case "coding/bim/createRootScene": {
                Scene s = new Scene();
                s.sceneName = req(p, "sceneName");
                s.sceneId = String.valueOf(nextId++);
                addScene(s);
                return s;
            }
            case "coding/bim/searchRootSceneList": {
                String name = p.getOrDefault("sceneName", "");
                return scenes.values().stream().filter(s -> s.sceneType == null && s.sceneName.contains(name)).toArray();
            }
            case "coding/bim/createGridBim": {
                Scene s = new Scene();
                s.sceneName = req(p, "sceneName");
                s.floors = Integer.parseInt(req(p, "floors"));
                if (s.floors < 1) throw new Fail(400, "楼层数至少为1");
                s.address = p.get("address");
                s.parentSceneId = p.get("parentSceneId");
                if (s.parentSceneId != null && (scenes.get(s.parentSceneId) == null || scenes.get(s.parentSceneId).sceneType != null)) {
                    throw new Fail(404, "上级场景不存在");
                }
                List<Point> points = GSON.fromJson(req(p, "points"), new TypeToken<List<Point>>() {}.getType());
                if (points == null || points.size() < 3) throw new Fail(400, "至少需要3个顶点");
                s.sceneType = 99;
                shape(s, points);   // the code comes from the WGS-84 footprint, not the map-coordinate lat/lng sent beside it
                s.sceneId = String.valueOf(nextId++);
                addScene(s);
                return Map.of("sceneId", s.sceneId);
            }
            case "coding/bim/getNoBimFloorList":
                return building(req(p, "sceneId"), 99);
            case "coding/bim/saveGridBimFloorPlan": {
                Scene s = building(req(p, "sceneId"), 99);
                s.floorPlanData = req(p, "floorPlanData");
                if (p.containsKey("floorPlanUrl")) s.floorPlanUrl = p.get("floorPlanUrl");
                return NONE;
            }
            case "coding/bim/getBimFloorList":
                return building(req(p, "sceneId"), 0);
            case "coding/bim/getBrotherSceneList": {
                Scene s = building(req(p, "sceneId"), -1);
                return scenes.values().stream().filter(x -> x != s && x.sceneType != null
                        && x.parentSceneId != null && x.parentSceneId.equals(s.parentSceneId)).toArray();
            }
            case "coding/bim/getGridBimList": {
                GeoSot.Cell c = cell(p, "level");
                return scenes.values().stream().filter(s -> s.polygon != null && meets(s.polygon, c)).toArray();
            }
            case "coding/bim/getBimByLocation": {
                double lat = Double.parseDouble(req(p, "lat")), lng = Double.parseDouble(req(p, "lng"));
                return scenes.values().stream().filter(s -> s.polygon != null && contains(s.polygon, lat, lng))
                        .findFirst().map(s -> (Object) s).orElse(NONE);
            }
            case "coding/utils/getIwcodes": {
                int level = Integer.parseInt(req(p, "level"));
                List<Point> points = GSON.fromJson(req(p, "points"), new TypeToken<List<Point>>() {}.getType());
                if (points == null) throw new Fail(400, "缺少参数 points");
                List<Object> out = new ArrayList<>();
                for (Point pt : points) {
                    GeoSot.Cell c = geoCell(level, pt.lat, pt.lng);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("geoNum", c.geoNum);
                    m.put("iwcode", c.iwcode);
                    m.put("center", point(c.centerLat(), c.centerLng()));
                    m.put("bounds", bound(c.swLat, c.swLng, c.neLat, c.neLng));
                    out.add(m);
                }
                return out;
            }
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private String newSession(User u) {
        String token = hex(randomBytes(16));
        sessions.put(token, u.username);
        return token;
    }

    private void useCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) throw new Fail(400, "验证码错误或已过期");
        codes.remove(phone);
    }

    private Mark mark(String modelId) {
        Mark m = marks.get(modelId);
        if (m == null) throw new Fail(404, "标记不存在");
        return m;
    }

    /** A building of the type (0 BIM, 99 grid, -1 either). */
    private Scene building(String sceneId, int type) {
        Scene s = scenes.get(sceneId);
        if (s == null || s.sceneType == null || (type >= 0 && s.sceneType != type)) throw new Fail(404, "楼宇不存在");
        return s;
    }

    /** Stores the mark's form fields, with the scene's and type's names and the geo code of its position. */
    private void fillMark(Mark m, Map<String, String> p) {
        Scene s = building(m.sceneId, -1);
        int typeId = Integer.parseInt(req(p, "poiTypeId"));
        PoiType parent = null, child = null;
        for (PoiType t : poiTypes) {
            for (PoiType c : t.children) {
                if (c.poiTypeId == typeId) {
                    parent = t;
                    child = c;
                }
            }
        }
        if (child == null) throw new Fail(400, "标记类型不存在");
        m.floor = Integer.parseInt(req(p, "floor"));
        m.lat = Double.parseDouble(req(p, "lat"));
        m.lng = Double.parseDouble(req(p, "lng"));
        GeoSot.Cell c = geoCell(MARK_LEVEL, m.lat, m.lng);
        m.iwcode = c.iwcode;
        m.geoNum = String.valueOf(c.geoNum);
        m.images = p.get("images") == null ? new ArrayList<>() : GSON.fromJson(p.get("images"), new TypeToken<List<String>>() {}.getType());
        m.images.replaceAll(k -> k.contains("://") ? k : mediaUrl(k));   // photos are answered as media URLs
        m.productDate = p.get("productDate");
        m.expirationDate = p.get("expirationDate");
        m.putDate = p.get("putDate");
        m.checkDate = p.get("checkDate");
        m.remark = p.get("remark");
        m.poiTypeId = child.poiTypeId;
        m.poiTypeName = child.poiTypeName;
        m.poiParentTypeId = parent.poiTypeId;
        m.poiParentTypeName = parent.poiTypeName;
        m.color = parent.color;
        m.sceneName = s.sceneName;
        m.sceneType = s.sceneType;
        m.address = s.address;
        m.modelHeight = (m.floor - 1) * FLOOR_HEIGHT;
    }

    /** Polygon vertices with their geo numbers, bounding box and the building's code (at the box's centre). */
    private static void shape(Scene s, List<Point> polygon) {
        double minLat = 90, minLng = 180, maxLat = -90, maxLng = -180;
        for (Point pt : polygon) {
            pt.geoNum = String.valueOf(geoCell(MARK_LEVEL, pt.lat, pt.lng).geoNum);
            minLat = Math.min(minLat, pt.lat);
            maxLat = Math.max(maxLat, pt.lat);
            minLng = Math.min(minLng, pt.lng);
            maxLng = Math.max(maxLng, pt.lng);
        }
        s.polygon = polygon;
        s.bounds = bound(minLat, minLng, maxLat, maxLng);
        s.iwcode = geoCell(BUILDING_LEVEL, (minLat + maxLat) / 2, (minLng + maxLng) / 2).iwcode;
    }

    /** Whether the point lies inside the polygon (ray casting, lat/lng taken as plane coordinates). */
    private static boolean contains(List<Point> poly, double lat, double lng) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            Point a = poly.get(i), b = poly.get(j);
            if ((a.lat > lat) != (b.lat > lat) && lng < (b.lng - a.lng) * (lat - a.lat) / (b.lat - a.lat) + a.lng) in = !in;
        }
        return in;
    }

    /** Whether the polygon and the cell share any area: a vertex in the cell, the cell's centre in the polygon, or crossing edges. */
    private static boolean meets(List<Point> poly, GeoSot.Cell c) {
        if (contains(poly, c.centerLat(), c.centerLng())) return true;
        double[][] r = {{c.swLat, c.swLng}, {c.swLat, c.neLng}, {c.neLat, c.neLng}, {c.neLat, c.swLng}};
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            Point a = poly.get(i), b = poly.get(j);
            if (c.contains(a.lat, a.lng)) return true;
            for (int k = 0; k < 4; k++) {
                double[] p = r[k], q = r[(k + 1) % 4];
                if ((cross(p, q, a.lat, a.lng) > 0) != (cross(p, q, b.lat, b.lng) > 0)
                        && (cross(new double[]{a.lat, a.lng}, new double[]{b.lat, b.lng}, p[0], p[1]) > 0)
                        != (cross(new double[]{a.lat, a.lng}, new double[]{b.lat, b.lng}, q[0], q[1]) > 0)) return true;
            }
        }
        return false;
    }

    private static double cross(double[] p, double[] q, double lat, double lng) {
        return (q[0] - p[0]) * (lng - p[1]) - (q[1] - p[1]) * (lat - p[0]);
    }

    private void addScene(Scene s) {
        scenes.put(s.sceneId, s);
        nextId = Math.max(nextId, Long.parseLong(s.sceneId) + 1);
    }

    private static GeoSot.Cell cell(Map<String, String> p, String levelName) {
        return geoCell(Integer.parseInt(req(p, levelName)), Double.parseDouble(req(p, "lat")), Double.parseDouble(req(p, "lng")));
    }

    private static GeoSot.Cell geoCell(int level, double lat, double lng) {
        try {
            return GeoSot.cell(level, lat, lng);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, e.getMessage());
        }
    }

    private static Point point(double lat, double lng) {
        Point pt = new Point();
        pt.lat = lat;
        pt.lng = lng;
        return pt;
    }

    private static Bound bound(double swLat, double swLng, double neLat, double neLng) {
        Bound b = new Bound();
        b.sw = point(swLat, swLng);
        b.ne = point(neLat, neLng);
        return b;
    }

    private static String req(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail(400, "缺少参数 " + name);
        return v;
    }

    // ---- geo service: flat objects with server_status / server_error ----

    private static Map<String, Object> geo(String path, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("server_status", OK);
        try {
            int level = Integer.parseInt(req(p, "geoLevel"));
            switch (path) {
                case "getIWcode": {
                    GeoSot.Cell c = cell(p, "geoLevel");
                    r.put("iwcode", c.iwcode);
                    r.put("geoNum", c.geoNum);
                    r.put("centerLat", c.centerLat());
                    r.put("centerLng", c.centerLng());
                    r.put("neLat", c.neLat);
                    r.put("neLng", c.neLng);
                    r.put("swLat", c.swLat);
                    r.put("swLng", c.swLng);
                    return r;
                }
                case "getGeoNum":
                    r.put("geoNum", String.valueOf(cell(p, "geoLevel").geoNum));
                    return r;
                case "drawGridOnMap": {
                    double lbLng = Double.parseDouble(req(p, "lbLng")), rtLng = Double.parseDouble(req(p, "rtLng"));
                    r.put("lats", GeoSot.edges(level, Double.parseDouble(req(p, "lbLat")), Double.parseDouble(req(p, "rtLat")), true));
                    List<Double> lons = GeoSot.edges(level, lbLng, lbLng <= rtLng ? rtLng : 180, false);
                    if (lbLng > rtLng) lons.addAll(GeoSot.edges(level, -180, rtLng, false));   // box across 180°
                    r.put("lons", lons);
                    return r;
                }
                default:
                    throw new Fail(404, "no such geo service");
            }
        } catch (Fail | IllegalArgumentException e) {
            if (e instanceof Fail && ((Fail) e).code == 404) throw (Fail) e;
            return Map.of("server_status", 400, "server_error", String.valueOf(e.getMessage()));
        }
    }

    // ---- Qiniu form upload and the media host ----

    /** A Qiniu-format upload token: accessKey:sign:base64(policy), signed with UPLOAD_KEY. */
    private static String uploadToken() {
        String policy = b64(("{\"scope\":\"bimgis-media\",\"deadline\":" + (System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_TTL_S) + "}")
                .getBytes(StandardCharsets.UTF_8));
        return "bimgis-stand-in:" + sign(policy) + ":" + policy;
    }

    private static boolean validUploadToken(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        // Only the signature and the deadline decide validity: the access-key part and the
        // policy's scope are never read, whereas Qiniu rejects a token whose access key it does
        // not know.
        if (t.length != 3 || !t[1].equals(sign(t[2]))) return false;
        Map<?, ?> policy = GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), Map.class);
        return ((Number) policy.get("deadline")).longValue() >= System.currentTimeMillis() / 1000;
    }

    private void upload(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(type, body);
        String token = text(parts.get("token")), key = text(parts.get("key")), crc = text(parts.get("crc32"));
        byte[] file = parts.get("file");
        ex.getResponseHeaders().set("X-Reqid", hex(randomBytes(8)));
        if (!validUploadToken(token)) {
            json(ex, 401, Map.of("error", "bad token"));
            return;
        }
        if (file == null) {
            json(ex, 400, Map.of("error", "file not specified"));
            return;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(file);
        if (crc != null && !crc.equals(String.valueOf(crc32.getValue()))) {
            json(ex, 406, Map.of("error", "crc32 not match"));
            return;
        }
        String hash = etag(file);
        if (key == null) key = hash;
        synchronized (this) {
            // A second upload under a key already taken silently replaces the stored bytes; Qiniu,
            // under a scope that names only the bucket as uploadToken's policy does, keeps the
            // first file and answers 614 when the new content differs.
            files.put(key, file);
        }
        json(ex, 200, Map.of("key", key, "hash", hash));
    }

    private synchronized byte[] media(String key) {
        byte[] bytes = files.get(key);
        return bytes != null || key.contains("..") ? bytes : resource("/backend/media/" + key);
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;                       // skip the CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (headEnd > 0 && headEnd < next && name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Qiniu's etag: base64url of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the blocks' SHA-1s. */
    private static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            if (data.length <= block) return b64(concat((byte) 0x16, MessageDigest.getInstance("SHA-1").digest(data)));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                all.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            }
            return b64(concat((byte) 0x96, MessageDigest.getInstance("SHA-1").digest(all.toByteArray())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(UPLOAD_KEY, "HmacSHA1"));
            return b64(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small helpers ----

    private static Map<String, String> form(String raw) {
        Map<String, String> p = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".gltf")) return "model/gltf+json";
        return "application/octet-stream";
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
