/*
 * Holds one scene's data (address, floors, a bounding box given as south-west and north-east
 * lat/lng corners, and a list of polygon vertices) and projects it onto the screen. init() must
 * run after setBounds and setPolygon: setSwNePointF first fixes the geographic centre, the screen
 * centre and the two corner pixels, and setPolyGonPoinFList then reuses those centre values for
 * every vertex. displayPolyGonAndGrid relies on both results, filling the polygon and, when
 * enabled, laying a grid over the corner rectangle. The static scalePxTomi and perGridLong are
 * shared by every instance.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PolyGonBeen {

    private String address;
    private String iwcode;
    private int floors;
    private int sceneId;
    private String sceneName;
    private int sceneType;
    private BoundsBean bounds;
    private List<PolygonBean> polygon;

    private PointF swPointF = null;
    private PointF nePointF = null;
    private double[] neVectorBetween;//东北点相对于中心点的偏移向量
    private double[] swVectorBetween;

    private Context mContext;
    private double centerLat;
    private int centerY;
    private double centerLng;
    private int centerX;

    /**
     * Filled only by init(); it is never cleared, so calling init() again appends the same
     * vertices a second time.
     */
    private List<PointF> polyGonPointFList = new ArrayList<>();
    /**
     * Static, so a change affects every instance; for example a vector component of 3.5 becomes 35
     * pixels.
     */
    public static int scalePxTomi=10;//偏移向量换算为屏幕像素的缩放系数
    /**
     * Static, so setPerGridLong on any instance changes the grid spacing for all of them.
     */
    public static int perGridLong = 2;//每个网格的边长（偏移向量单位）

    private boolean isHaveGrid = true;

    private Paint mPaint;

    public boolean isHaveGrid() {
        return isHaveGrid;
    }

    public void setHaveGrid(boolean haveGrid) {
        isHaveGrid = haveGrid;
    }

    public PolyGonBeen(Context context) {
        this.mContext = context;
    }
    /**
     * Order matters: the vertex projection reads centerX, centerY, centerLat and centerLng, which
     * only setSwNePointF assigns.
     */
    public void init() {
        setSwNePointF();
        setPolyGonPoinFList();
    }
    public PointF getSwPointF() {
        return swPointF;
    }

    public PointF getNePointF() {
        return nePointF;
    }

    public void setPerGridLong(int perGridLong) {
        PolyGonBeen.perGridLong = perGridLong;
    }

    /**
     * Uses the same mapping as the corners: y = centerY + scalePxTomi * v[1] and x = centerX -
     * scalePxTomi * v[0], where v comes from GISUtil.getVectorBetween; the int cast truncates
     * toward zero. With centerX 540, centerY 960 and v = (2.0, -3.0), the vertex lands at (520,
     * 930). polygon must be non-null, or the loop throws NullPointerException.
     */
    private void setPolyGonPoinFList() {
        for (PolygonBean bean : polygon) {
            double[] vectorBetweenFirst = GISUtil.getVectorBetween(bean.getLng(),bean.getLat(),centerLng,centerLat);
            int pointFirstY = (int) (centerY+scalePxTomi*vectorBetweenFirst[1]);
            int pointFirstX = (int) (centerX-scalePxTomi*vectorBetweenFirst[0]);
            PointF pointF = new PointF(pointFirstX,pointFirstY);
            if (polyGonPointFList==null){
                polyGonPointFList = new ArrayList<>();
            }
            polyGonPointFList.add(pointF);
        }
    }
    /**
     * The box centre is the arithmetic mean of the two corners, and it is pinned to half the
     * display width and height, so the middle of the bounds always draws at the middle of the
     * screen.
     */
    private void setSwNePointF() {
        BoundsBean.NeBean neBean = bounds.getNe();
        BoundsBean.SwBean swBean = bounds.getSw();

        centerLat = (neBean.getLat() + swBean.getLat()) / 2;
        centerLng = (neBean.getLng() + swBean.getLng()) / 2;

        neVectorBetween = GISUtil.getVectorBetween(neBean.getLng(),neBean.getLat(),centerLng,centerLat);
        swVectorBetween = GISUtil.getVectorBetween(swBean.getLng(),swBean.getLat(),centerLng,centerLat);
        Log.i("Info","==========neVectorBetwee="+neVectorBetween[0]+"  "+neVectorBetween[1]);
        Log.i("Info","==========swVectorBetween="+swVectorBetween[0]+"  "+swVectorBetween[1]);

        centerY = ScreenUtils.getAppLicationByFanshe().getResources().getDisplayMetrics().heightPixels/2;
        centerX = ScreenUtils.getAppLicationByFanshe().getResources().getDisplayMetrics().widthPixels/2;

        // Because x subtracts v[0], a larger first vector component moves a point left; this is
        // what places the south-west corner to the left of the north-east one in the grid loops.
        int neY = (int) (centerY + scalePxTomi * neVectorBetween[1]);
        int neX = (int) (centerX - scalePxTomi * neVectorBetween[0]);

        int swY = (int) (centerY + scalePxTomi * swVectorBetween[1]);
        int swX = (int) (centerX - scalePxTomi * swVectorBetween[0]);

        nePointF = new PointF(neX, neY);
        swPointF = new PointF(swX, swY);
        Log.i("Info", "========centerX=" + centerX + "========centerY=" + centerY);
        Log.i("Info", "============ney = " + neY + "=nex=" + neX + "=swx=" + swX + "=swy=" + swY);
    }

    /**
     * Requires init() to have run. The paint is created once and reused, and the stroke width is
     * divided by scale so lines keep roughly a 2-pixel width after the canvas is zoomed.
     */
    public void displayPolyGonAndGrid(Canvas canvas, float scale) {
        if(mPaint==null){
            mPaint = new Paint();

        }
        mPaint.setXfermode(null);//去除了画笔的XferMode，则涂抹的颜色会显示出来
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        // Configure the fill portion.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2.0f / scale);
        mPaint.setARGB(0xff, 0xf4, 0xd0, 0x00);
        {//----- draw path
            Path freehandPath = new Path();
            // The first vertex starts the path, the others add edges, and the last one also closes
            // back to the start. With a single vertex only moveTo runs, so nothing is filled.
            for (int i = 0; i < polyGonPointFList.size(); i++) {
                PointF pointF = polyGonPointFList.get(i);
                Log.i("Info", "============pointFx=" + pointF.x + "========pointFy=" + pointF.y);
                if (i == 0) {
                    freehandPath.moveTo(pointF.x, pointF.y);
                } else if (i == polyGonPointFList.size() - 1) {
                    freehandPath.lineTo(pointF.x, pointF.y);
                    freehandPath.close();//将结束最后一个闭合
                } else {
                    freehandPath.lineTo(pointF.x, pointF.y);
                }
            }
            canvas.drawPath(freehandPath, mPaint);
        }
        if (!isHaveGrid) return;
        // Grid lines are half-transparent blue, drawn over the filled polygon.
        mPaint.setColor(Color.argb(128, 0, 0, 255));

         // Row count equals the box's second-component span divided by perGridLong, and pixel
         // spacing equals the pixel span divided by that count. With sw at 10 and ne at -10 and
         // perGridLong 2, there are 10 rows; the pixel span is 200, so lines are 20 pixels apart.
         float gridNumberLat = (float) ((swVectorBetween[1]-neVectorBetween[1])/perGridLong);
         float screenPerVectorLat = (swPointF.y-nePointF.y)/gridNumberLat;

        Log.i("Info", "========screenPerY=" + screenPerVectorLat);
        // Horizontal lines run from the north-east edge down toward the south-west edge; do-while
        // guarantees at least one line.
        float i = nePointF.y;
        do {
            Log.i("Info", "=====while1111=" + i);
            canvas.drawLine(swPointF.x, i, nePointF.x, i, mPaint);
            i += screenPerVectorLat;
        } while (i <= swPointF.y);
         // Same scheme for columns, using the first vector component and stepping rightward from
         // the south-west x.
         float gridNumbeLng = (float) ((swVectorBetween[0]-neVectorBetween[0])/perGridLong);
         float screenPerVectorLng = (nePointF.x-swPointF.x)/gridNumbeLng;
        float k = swPointF.x;
        do {
            Log.i("Info", "=====while2222=" + k);
            canvas.drawLine(k, swPointF.y, k, nePointF.y, mPaint);
            k += screenPerVectorLng;
        } while (k <= nePointF.x);

        // The bottom and right borders are drawn explicitly because accumulated float steps can
        // stop either loop just short of the far edge.
        canvas.drawLine(swPointF.x, swPointF.y, nePointF.x, swPointF.y, mPaint);
        canvas.drawLine(nePointF.x, swPointF.y, nePointF.x, nePointF.y, mPaint);
    }
    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIwcode() {
        return iwcode;
    }

    public void setIwcode(String iwcode) {
        this.iwcode = iwcode;
    }

    public int getFloors() {
        return floors;
    }

    public void setFloors(int floors) {
        this.floors = floors;
    }

    public BoundsBean getBounds() {
        return bounds;
    }

    public void setBounds(BoundsBean bounds) {
        this.bounds = bounds;
    }

    public List<PolygonBean> getPolygon() {
        return polygon;
    }

    public void setPolygon(List<PolygonBean> polygon) {
        this.polygon = polygon;
    }

    /**
     * Two corners of the scene's bounding box; setSwNePointF expects both to be set.
     */
    public static class BoundsBean {

        private SwBean sw;
        private NeBean ne;

        public SwBean getSw() {
            return sw;
        }

        public void setSw(SwBean sw) {
            this.sw = sw;
        }

        public NeBean getNe() {
            return ne;
        }

        public void setNe(NeBean ne) {
            this.ne = ne;
        }

        public static class SwBean {

            private double lat;
            private double lng;

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }
        }

        public static class NeBean {

            private double lat;
            private double lng;

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }
        }
    }

    /**
     * One polygon vertex; list order is the drawing order of the outline.
     */
    public static class PolygonBean {

        private double lng;
        private double lat;

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }
    }
}
