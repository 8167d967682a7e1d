// Stands in for the Unity engine's player (com.unity3d.player.UnityPlayer from the Unity Android
// runtime), which cannot run here. It renders nothing: it is a plain FrameLayout with the lifecycle
// methods the app forwards, and a static UnitySendMessage that keeps the little scene state the
// app's Unity scene would keep (camera, grid, markers, glTF models) and answers the way that scene
// calls back into Java: the managers' "prepared" calls once started, the reply to every
// DrawSingleGridAndroid, glTF load and bounding-box replies, and grid / marker clicks for taps on
// the view. Every answer is posted to the main looper, so it arrives after the send has returned.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";
    /** The Java classes the scene's scripts call back into (Unity reaches them through JNI) */
    private static final String PLUGIN_PACKAGE = "com.pelrenex.unitygltf.";

    /** One engine per process, as with Unity: the newest player owns the scene */
    private static Scene scene;

    private final Scene own;
    private float downX;
    private float downY;
    private boolean down;

    /**
     * Only a simulated scene is built and made the one UnitySendMessage reaches; Unity's
     * UnityPlayer(Context) loads and starts the native engine and its rendering view.
     */
    public UnityPlayer(Context context) {
        super(context);
        own = new Scene(new Handler(Looper.getMainLooper()));
        scene = own;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Sends {@code message} to {@code method} of the scene object named {@code gameObject}.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // The message is handled at once, on the calling thread; Unity's native UnitySendMessage
        // queues it, and the script method runs later on the engine's own thread.
        Scene s = scene;
        if (s == null || s.destroyed) {
            Log.w(TAG, "no running player, dropped " + gameObject + "." + method);
            return;
        }
        s.receive(gameObject, method, message);
    }

    public void start() {
        own.start();
    }

    /**
     * Same as start here, so it only starts a scene that has not started yet; Unity's resume
     * restarts a paused engine.
     */
    public void resume() {
        own.start();
    }

    /**
     * Empty here, as is stop; Unity's pause and stop halt the engine's player loop and rendering.
     */
    public void pause() {
    }

    public void stop() {
    }

    /**
     * Only marks the scene dead, so later sends are dropped and replies still queued are skipped;
     * Unity's destroy shuts the engine down.
     */
    public void destroy() {
        own.destroyed = true;
        if (scene == own) {
            scene = null;
        }
    }

    /**
     * Empty here, as are configurationChanged and windowFocusChanged; Unity passes each of these
     * events on to the engine.
     */
    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Touches become taps on the scene; key events are left to the activity.
     */
    public boolean injectEvent(InputEvent event) {
        // Events other than touches give false here; Unity's injectEvent also hands key and other
        // input events to the engine.
        if (!(event instanceof MotionEvent) || own.destroyed) {
            return false;
        }
        MotionEvent e = (MotionEvent) event;
        float slop = 10 * getResources().getDisplayMetrics().density;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = true;
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (down && Math.abs(e.getX() - downX) < slop && Math.abs(e.getY() - downY) < slop) {
                    int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                    int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
                    own.tap(e.getX(), e.getY(), w, h, getResources().getDisplayMetrics().density);
                }
                down = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                down = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unity's view takes the touches made on it.
        return injectEvent(event);
    }

    // ---------------------------------------------------------------------------------------------

    /** A 3-vector of the scene (Unity world: metres, y up) */
    private static final class V {
        final double x, y, z;

        V(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        static V parse(String s) {
            String[] p = s.split("#");
            return new V(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
        }

        V plus(V o) {
            return new V(x + o.x, y + o.y, z + o.z);
        }

        V minus(V o) {
            return new V(x - o.x, y - o.y, z - o.z);
        }

        V times(double f) {
            return new V(x * f, y * f, z * f);
        }

        double dot(V o) {
            return x * o.x + y * o.y + z * o.z;
        }

        double get(int axis) {
            return axis == 0 ? x : axis == 1 ? y : z;
        }

        /** Euler angles in degrees applied as Unity does: z, then x, then y */
        V rotate(V euler) {
            double ax = Math.toRadians(euler.x), ay = Math.toRadians(euler.y), az = Math.toRadians(euler.z);
            double x1 = x * Math.cos(az) - y * Math.sin(az);
            double y1 = x * Math.sin(az) + y * Math.cos(az);
            double z1 = z;
            double y2 = y1 * Math.cos(ax) - z1 * Math.sin(ax);
            double z2 = y1 * Math.sin(ax) + z1 * Math.cos(ax);
            double x3 = x1 * Math.cos(ay) + z2 * Math.sin(ay);
            double z3 = -x1 * Math.sin(ay) + z2 * Math.cos(ay);
            return new V(x3, y2, z3);
        }

        String text() {
            return (float) x + "#" + (float) y + "#" + (float) z;
        }
    }

    private static final class MarkerState {
        V pos = new V(0, 0, 0);
        String path = "";
        int width = 24;
        int height = 24;
        double clickScale = 1;
        boolean show = true;
    }

    private static final class ModelState {
        V pos = new V(0, 0, 0);
        V rotate = new V(0, 0, 0);
        V localMin;
        V localMax;
    }

    /** The state the scene keeps and the answers it gives */
    private static final class Scene {
        final Handler main;
        boolean started;
        volatile boolean destroyed;

        // camera
        V camPos = new V(0, 100, -100);
        V camRotate = new V(45, 0, 0);
        boolean orthographic;
        double orthoSize = 5;
        double fieldOfView = 60;
        double zoomSpeed = 10;

        // grid
        V gridOrigin = new V(0, 0, 0);
        V gridUnit = new V(1, 1, 1);
        int[] gridSize = {1, 1, 1};
        boolean gridShow;
        int singleGridCount;

        final Map<String, MarkerState> markers = new LinkedHashMap<>();
        final Map<String, ModelState> models = new HashMap<>();
        int modelsLoading;

        Scene(Handler main) {
            this.main = main;
        }

        synchronized void start() {
            if (started || destroyed) {
                return;
            }
            started = true;
            post("MarkerPlugin", "ReturnOnMarkerManagerPerpared");
            post("GridPlugin", "ReturnOnGridManagerPerpared");
        }

        synchronized void receive(String object, String method, String message) {
            Log.d(TAG, object + "." + method + "(" + message + ")");
            String[] p = message.split("\\^", -1);
            try {
                switch (object) {
                    case "CameraController":
                        camera(method, p);
                        break;
                    case "GridManager":
                        grid(method, p);
                        break;
                    case "MarkerManager":
                        marker(method, p);
                        break;
                    case "GltfManager":
                        gltf(method, p);
                        break;
                    case "PolygonManager":
                    case "ProjectionManager":
                    case "Project":
                        // drawn only; nothing comes back from these objects
                        break;
                    default:
                        Log.w(TAG, "SendMessage: object " + object + " not found!");
                        break;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, object + "." + method + " could not read \"" + message + "\"", e);
            }
        }

        private void camera(String method, String[] p) {
            switch (method) {
                case "SetCameraPosAndroid":
                    camPos = V.parse(p[0]);
                    break;
                case "SetCameraRotateAndroid":
                    camRotate = V.parse(p[0]);
                    postRotation();
                    break;
                case "ResetNorthAndrod":
                    camRotate = new V(camRotate.x, 0, camRotate.z);
                    postRotation();
                    break;
                case "SetCameraTypeAndroid":
                    orthographic = "1".equals(p[0]);
                    break;
                case "SetZoomSpeedAndroid":
                    zoomSpeed = Double.parseDouble(p[0]);
                    break;
                case "ZoomInAndroid":
                case "ZoomOutAndroid":
                    double sign = method.equals("ZoomInAndroid") ? 1 : -1;
                    if (orthographic) {
                        orthoSize = sign > 0 ? orthoSize / 1.25 : orthoSize * 1.25;
                    } else {
                        camPos = camPos.plus(axis(new V(0, 0, 1)).times(sign * zoomSpeed));
                    }
                    break;
                case "LookAtSphereAndroid": {
                    V center = V.parse(p[0]);
                    double radius = Math.max(Double.parseDouble(p[1]), 0.5);
                    double distance;
                    if (orthographic) {
                        orthoSize = radius;
                        distance = 2 * radius;
                    } else {
                        distance = radius / Math.sin(Math.toRadians(fieldOfView / 2));
                    }
                    camPos = center.minus(axis(new V(0, 0, 1)).times(distance));
                    break;
                }
                default:
                    // build type, speeds, ranges and the compass change nothing that is answered
                    break;
            }
        }

        private void grid(String method, String[] p) {
            switch (method) {
                case "SetGridShowAndroid":
                    gridShow = Boolean.parseBoolean(p[0]);
                    break;
                case "SetGridSizeAndroid": {
                    String[] s = p[0].split("#");
                    gridSize = new int[]{Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2])};
                    break;
                }
                case "SetOriginPosAndroid":
                    gridOrigin = V.parse(p[0]);
                    break;
                case "SetGridUnitLengthAndroid":
                    gridUnit = V.parse(p[0]);
                    break;
                case "DrawSingleGridAndroid": {
                    // timestamp ^ cell centre (world) ^ colour: the cell is lit and described back
                    V at = V.parse(p[1]);
                    int[] index = new int[3];
                    for (int a = 0; a < 3; a++) {
                        index[a] = (int) Math.floor((at.get(a) - gridOrigin.get(a)) / gridUnit.get(a));
                    }
                    String id = "singleGrid" + (++singleGridCount);
                    post("GridPlugin", "ReturnDrawSingleGridAndroid", Long.parseLong(p[0]), gridText(id, index));
                    break;
                }
                default:
                    // colour, single-grid show/remove and info windows are drawn only
                    break;
            }
        }

        private void marker(String method, String[] p) {
            switch (method) {
                case "AddMarkerAndroid":
                case "AddMarkerByColorAndroid": {
                    MarkerState m = new MarkerState();
                    if (method.equals("AddMarkerAndroid")) {
                        m.path = p[1];
                    }
                    markers.put(p[0], m);
                    return;
                }
                case "RemoveMakerAndroid":
                    markers.remove(p[0]);
                    return;
                default:
                    break;
            }
            MarkerState m = markers.get(p[0]);
            if (m == null) {
                return;
            }
            switch (method) {
                case "SetPositionAndroid":
                    m.pos = V.parse(p[1]);
                    break;
                case "SetSizeAndroid": {
                    String[] s = p[1].split("#");
                    m.width = Integer.parseInt(s[0]);
                    m.height = Integer.parseInt(s[1]);
                    break;
                }
                case "SetMarkerValidClickRadiusScaleAndroid":
                    m.clickScale = Double.parseDouble(p[1]);
                    break;
                case "ShowMarkerAndroid":
                    m.show = Boolean.parseBoolean(p[1]);
                    break;
                case "SetPathAndroid":
                    m.path = p[1];
                    break;
                default:
                    // colours and info windows are drawn only
                    break;
            }
        }

        private void gltf(String method, String[] p) {
            switch (method) {
                case "AddGltfFromFileAndroid":
                case "AddGltfFromNetAndroid": {
                    ModelState model = new ModelState();
                    readBounds(model, method.equals("AddGltfFromFileAndroid") ? new File(p[1]) : null);
                    models.put(p[0], model);
                    // a batch starts with the first add while none is loading, and ends when the
                    // last model of the batch has loaded
                    if (modelsLoading++ == 0) {
                        post("GltfPlugin", "ReturnOnGltfLoadStartAndroid");
                    }
                    final String id = p[0];
                    main.post(() -> {
                        call("GltfPlugin", "ReturnOnGltfLoadEndAndroid", id);
                        boolean last;
                        synchronized (Scene.this) {
                            last = --modelsLoading == 0;
                        }
                        if (last) {
                            call("GltfPlugin", "ReturnOnGltfAllLoadFinishAndroid");
                        }
                    });
                    return;
                }
                case "RemoveGltfAndroid":
                    models.remove(p[0]);
                    return;
                case "SetAddSlotLimitAndroid":
                    // how many models load at once: every add is answered at once here
                    return;
                default:
                    break;
            }
            ModelState model = models.get(p[0]);
            if (model == null) {
                Log.w(TAG, "GltfManager: no model " + p[0]);
                return;
            }
            switch (method) {
                case "SetGltfPositionAndroid":
                    model.pos = V.parse(p[1]);
                    break;
                case "SetGltfRotateAndroid":
                    model.rotate = V.parse(p[1]);
                    break;
                case "GetGltfBoxColliderAndroid": {
                    // world bounds of the model's box as placed and turned
                    double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
                    double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
                    for (int c = 0; c < 8; c++) {
                        V corner = new V((c & 1) == 0 ? model.localMin.x : model.localMax.x,
                                (c & 2) == 0 ? model.localMin.y : model.localMax.y,
                                (c & 4) == 0 ? model.localMin.z : model.localMax.z);
                        V w = corner.rotate(model.rotate).plus(model.pos);
                        for (int a = 0; a < 3; a++) {
                            min[a] = Math.min(min[a], w.get(a));
                            max[a] = Math.max(max[a], w.get(a));
                        }
                    }
                    post("GltfPlugin", "ReturnGltfBoxColliderAndroid", p[0] + "^"
                            + new V(min[0], min[1], min[2]).text() + "^" + new V(max[0], max[1], max[2]).text());
                    break;
                }
                default:
                    // show and colour are drawn only
                    break;
            }
        }

        /** The model's own bounds from its glTF / glb file, or a unit box standing on the ground */
        private static void readBounds(ModelState model, File file) {
            model.localMin = new V(-0.5, 0, -0.5);
            model.localMax = new V(0.5, 1, 0.5);
            if (file == null || !file.isFile()) {
                return;
            }
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                String json;
                ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                if (bytes.length > 20 && buf.getInt(0) == 0x46546C67) { // "glTF": binary, JSON chunk first
                    json = new String(bytes, 20, buf.getInt(12), StandardCharsets.UTF_8);
                } else {
                    json = new String(bytes, StandardCharsets.UTF_8);
                }
                JSONObject gltf = new JSONObject(json);
                JSONArray accessors = gltf.getJSONArray("accessors");
                JSONArray meshes = gltf.getJSONArray("meshes");
                double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
                double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
                boolean found = false;
                for (int m = 0; m < meshes.length(); m++) {
                    JSONArray primitives = meshes.getJSONObject(m).getJSONArray("primitives");
                    for (int i = 0; i < primitives.length(); i++) {
                        JSONObject attributes = primitives.getJSONObject(i).getJSONObject("attributes");
                        if (!attributes.has("POSITION")) continue;
                        JSONObject accessor = accessors.getJSONObject(attributes.getInt("POSITION"));
                        JSONArray lo = accessor.getJSONArray("min");
                        JSONArray hi = accessor.getJSONArray("max");
                        for (int a = 0; a < 3; a++) {
                            min[a] = Math.min(min[a], lo.getDouble(a));
                            max[a] = Math.max(max[a], hi.getDouble(a));
                        }
                        found = true;
                    }
                }
                if (found) {
                    model.localMin = new V(min[0], min[1], min[2]);
                    model.localMax = new V(max[0], max[1], max[2]);
                }
            } catch (IOException | org.json.JSONException | RuntimeException e) {
                Log.w(TAG, "model file not read, unit box used: " + file, e);
            }
        }

        /** A tap at (sx, sy) on a view of w x h pixels: the marker under it, else the grid cell */
        synchronized void tap(float sx, float sy, int w, int h, float density) {
            String best = null;
            double bestDistance = Double.MAX_VALUE;
            for (Map.Entry<String, MarkerState> e : markers.entrySet()) {
                MarkerState m = e.getValue();
                double[] s = toScreen(m.pos, w, h);
                if (!m.show || s == null) continue;
                double distance = Math.hypot(s[0] - sx, s[1] - sy);
                double radius = Math.max(m.width, m.height) / 2.0 * m.clickScale * density;
                if (distance <= radius && distance < bestDistance) {
                    best = e.getKey();
                    bestDistance = distance;
                }
            }
            if (best != null) {
                MarkerState m = markers.get(best);
                post("MarkerPlugin", "ReturnOnMarkerClickAndroid", best + "^" + m.pos.text() + "^" + m.path + "^" + m.show);
                return;
            }
            if (!gridShow) {
                return;
            }
            V[] ray = ray(sx, sy, w, h);
            int[] index = firstCell(ray[0], ray[1]);
            if (index != null) {
                post("GridPlugin", "ReturnOnGridClickAndroid", gridText("cell" + index[0] + "_" + index[1] + "_" + index[2], index));
            }
        }

        /** id ^ origin ^ unit length ^ index ^ offset of the cell centre ^ cell centre */
        private String gridText(String id, int[] index) {
            V offset = new V((index[0] + 0.5) * gridUnit.x, (index[1] + 0.5) * gridUnit.y, (index[2] + 0.5) * gridUnit.z);
            return id + "^" + gridOrigin.text() + "^" + gridUnit.text() + "^" + index[0] + "#" + index[1] + "#"
                    + index[2] + "^" + offset.text() + "^" + gridOrigin.plus(offset).text();
        }

        /** The camera's right (1,0,0), up (0,1,0) or forward (0,0,1) in the world */
        private V axis(V local) {
            return local.rotate(camRotate);
        }

        private V[] ray(double sx, double sy, int w, int h) {
            double nx = (sx - w / 2.0) / (h / 2.0);
            double ny = (h / 2.0 - sy) / (h / 2.0);
            V right = axis(new V(1, 0, 0)), up = axis(new V(0, 1, 0)), forward = axis(new V(0, 0, 1));
            if (orthographic) {
                return new V[]{camPos.plus(right.times(nx * orthoSize)).plus(up.times(ny * orthoSize)), forward};
            }
            double t = Math.tan(Math.toRadians(fieldOfView / 2));
            return new V[]{camPos, forward.plus(right.times(nx * t)).plus(up.times(ny * t))};
        }

        private double[] toScreen(V p, int w, int h) {
            V d = p.minus(camPos);
            double depth = d.dot(axis(new V(0, 0, 1)));
            if (depth <= 0) return null;
            double scale = orthographic ? orthoSize : depth * Math.tan(Math.toRadians(fieldOfView / 2));
            double nx = d.dot(axis(new V(1, 0, 0))) / scale;
            double ny = d.dot(axis(new V(0, 1, 0))) / scale;
            return new double[]{w / 2.0 + nx * h / 2.0, h / 2.0 - ny * h / 2.0};
        }

        /** The first grid cell the ray enters, or null when it misses the grid */
        private int[] firstCell(V origin, V dir) {
            double enter = 0, exit = Double.MAX_VALUE;
            for (int a = 0; a < 3; a++) {
                double lo = gridOrigin.get(a), hi = lo + gridSize[a] * gridUnit.get(a);
                double o = origin.get(a), d = dir.get(a);
                if (Math.abs(d) < 1e-12) {
                    if (o < lo || o > hi) return null;
                    continue;
                }
                double t1 = (lo - o) / d, t2 = (hi - o) / d;
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (enter > exit) return null;
            V hit = origin.plus(dir.times(enter));
            int[] index = new int[3];
            for (int a = 0; a < 3; a++) {
                int i = (int) Math.floor((hit.get(a) - gridOrigin.get(a)) / gridUnit.get(a));
                index[a] = Math.max(0, Math.min(gridSize[a] - 1, i));
            }
            return index;
        }

        private void postRotation() {
            post("CameraPlugin", "ReturnOnCameraRotationAndroid", camRotate.text());
        }

        /**
         * Replies run on the Android main looper; in Unity, scripts call Java plugin methods from
         * the engine's own thread, not the UI thread.
         */
        private void post(String plugin, String method, Object... args) {
            main.post(() -> call(plugin, method, args));
        }

        /** Calls a static method of the app's plugin class, as Unity does through JNI */
        private void call(String plugin, String method, Object... args) {
            if (destroyed) {
                return;
            }
            try {
                Class<?> c = Class.forName(PLUGIN_PACKAGE + plugin);
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                        m.setAccessible(true);
                        m.invoke(null, args);
                        return;
                    }
                }
                Log.w(TAG, "no method " + plugin + "." + method);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unity callback " + plugin + "." + method + " failed", e);
            }
        }
    }
}
