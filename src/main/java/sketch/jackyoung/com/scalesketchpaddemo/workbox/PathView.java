/*
 * A drawing surface that keeps an editable list of shapes (PointPath) and lets touches select,
 * move, scale, rotate, copy and delete them. Each frame clears an offscreen bitmap, draws
 * PolyGonBeen's polygon and grid, then the shapes, and blits that bitmap over an optional centred
 * background image. onTouchEvent maps screen points into content units through mOffset and
 * mScaleAllScreen. doActionDown hit-tests shapes to pick chooseDPath and a handle type,
 * doActionMove reshapes mCurrentPath from the snapshot in mIniTialPath, and doActionUp commits the
 * change or selects the shape and tells the host. setPolyGonBeen must run before the first draw,
 * and onSizeChanged must create the bitmap before onDraw.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sketch.jackyoung.com.scalesketchpaddemo.R;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PointPath.PathDrawType;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PointPath.PathHandleType;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PointPath.PathType;

public class PathView extends View {
    /**
     * Host callbacks. dissMissDialog fires after the chosen shape is deleted through its CLOSE
     * handle. editPathLitener receives a radio-button id that matches the draw type of a newly
     * selected shape.
     */
    public interface OnPathToActivityListener {
        void dissMissDialog();

        void editPathLitener(int i);
    }

    /**
     * Lower clamp for the scale factor that beginScaleAction computes while a LINE shape is
     * resized.
     */
    public final static float MIN_SCALE_PATH = 0.3f;
    /**
     * Upper clamp for the same scale factor.
     */
    public final static float MAX_SCALE_PATH = 4f;
    /**
     * Static, so every instance shares it. doActionUp sets it to 2 whenever a tap selects a shape
     * that was not chosen before.
     */
    public static int STYLE_EDIT_TYPE = 1;
    /**
     * Measured in raw screen pixels, because it is compared with unconverted event coordinates and
     * not with content units.
     */
    private static final int TOUCH_SLOP = 5;

    private Context mContext;
    private ArrayList<PointPath> mUserAllPaths;
    private PointPath mCurrentPath = null;
    /**
     * Reset to NEW on every finger down, then set by the hit test to the handle under the finger.
     * doActionMove and doActionUp switch on it.
     */
    public PointPath.PathHandleType mCurrentHandleType = PathHandleType.NEW;
    /**
     * The latest touch point in content units (screen point minus offset, divided by scale).
     * onTouchEvent updates it before each action handler runs.
     */
    private PointF mCurrentPoint = null;
    private PathType mCurrentPathType = PathType.PEN_1;
    public PathDrawType mCurrentDrawType = PathDrawType.LINE;
    /**
     * Alpha from 0 to 255, given only to shapes made by newDrawRoomType and newDrawTextType.
     */
    private int mCurrentAlpha = 255;
    private int mPointWidth = PointPath.mPenStrock[0];
    /**
     * Every shape ever added through a newDraw method or a finished copy, in insertion order.
     * undoPath and CLOSE remove shapes only from mUserAllPaths, so redoPath can bring entries back
     * from here by index.
     */
    private ArrayList<PointPath> mUserAllPathsAlways;
    /**
     * Snapshot of mUserAllPaths taken in doActionUp just before a tap changes which shape is
     * chosen.
     */
    private ArrayList<PointPath> mUserAllPathsPre;
    /**
     * Once true, onDraw hides the grid on every later frame. No shown code sets it back to false.
     */
    private boolean isSaved = false;
    /**
     * Canvas over mBitmap. Every shape and the grid are drawn here before mBitmap is copied to the
     * view.
     */
    private Canvas tempCanvas = null;
    private Bitmap mBitmap = null;
    private Bitmap mBgBitmap = null;
    private Paint mPaint = null;
    /**
     * Copy of the chosen shape's points, taken at finger down. Moves, scales and rotations are
     * computed from it and not from the shape's current points, so each move event places the
     * shape absolutely and errors do not add up over a drag.
     */
    private PointPath mIniTialPath = null;
    /**
     * Reset to false on every finger down. It is read only inside the slop test in doActionMove.
     */
    private boolean isCanMove = false;

    public boolean isStyleDialogIsShow() {
        return styleDialogIsShow;
    }

    public void setStyleDialogIsShow(boolean styleDialogIsShow) {
        this.styleDialogIsShow = styleDialogIsShow;
    }

    /**
     * While true, a tap on a shape that is not chosen leaves the selection alone (see doActionUp).
     */
    public boolean styleDialogIsShow = false;

    public PointPath getmCurrentPath() {
        return mCurrentPath;
    }

    public void setmCurrentPath(PointPath mCurrentPath) {
        this.mCurrentPath = mCurrentPath;
    }

    public PointF getmCurrentPoint() {
        return mCurrentPoint;
    }

    public void setmCurrentPoint(PointF mCurrentPoint) {
        this.mCurrentPoint = mCurrentPoint;
    }

    /**
     * Scans the whole list without stopping early, so it returns the index of the last chosen
     * shape, or -1 when none is chosen. The text dialog depends on this to find its shape.
     */
    public int getChooseDPath() {
        int temppath = -1;
        for (int i = 0; i < mUserAllPaths.size(); i++) {
            PointPath path = mUserAllPaths.get(i);
            if (path.isChoosed()) {
                temppath = i;
            }
        }
        return temppath;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public ArrayList<PointPath> getmUserAllPaths() {
        return mUserAllPaths;
    }

    public ArrayList<PointPath> getmUserAllPathsPre() {
        return mUserAllPathsPre;
    }

    /**
     * Replaces the list contents with new PointPath objects whose fields are copied through the
     * setters, using the same sequence as the snapshot in doActionUp. The argument is only read,
     * and mUserAllPathsAlways is not touched.
     */
    public void setmUserAllPaths(ArrayList<PointPath> mUserAllPaths2) {
        mUserAllPaths.clear();
        Iterator<PointPath> iterator = mUserAllPaths2.iterator();
        while (iterator.hasNext()) {
            PointPath pointPath = iterator.next();
            PointPath addPath = new PointPath();
            addPath.setmLeftBottomPoint(pointPath.getmLeftBottomPoint());
            addPath.setmLeftLinePoint(pointPath.getmLeftLinePoint());
            addPath.setmRightLinePoint(pointPath.getmRightLinePoint());
            addPath.setmRightTopPoint(pointPath.getmRightTopPoint());
            addPath.savePointToPath(pointPath.getPrevPoint());
            addPath.saveFirstPointPath(pointPath.getFirstPoint());
            addPath.setCurrentPathType(pointPath.getmCurrentType());
            addPath.setCurrentWidth(pointPath.getCurrentWidth());
            addPath.setCurrentRoomAlpha(pointPath.getRoomAlpha());
            addPath.setTextColor(pointPath.getTextColor());
            addPath.setTextContent(pointPath.getTextContent());
            addPath.setTextSize(pointPath.getTextSize());
            addPath.setPathDrawType(pointPath.getmCurrentDrawType());
            addPath.setPerGridLong(pointPath.getPerGridLong());
            addPath.setChoosed(pointPath.isChoosed());
            mUserAllPaths.add(addPath);
        }
        // Redraws so the replaced shapes show at once.
        this.invalidate();
    }

    /**
     * One-way switch: from the next frame on, onDraw hides the grid.
     */
    public void setSavedStatus() {
        isSaved = true;
        this.invalidate();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    private int heightPixels;
    private int widthPixels;

    public PathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PathView(Context context) {
        super(context);
        init();
    }

    /**
     * Creates all three lists, so the touch and draw code can use them before any shape exists.
     */
    private void init() {
        mUserAllPaths = new ArrayList<PointPath>();
        mUserAllPathsAlways = new ArrayList<PointPath>();
        mUserAllPathsPre = new ArrayList<PointPath>();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private PolyGonBeen polyGonBeen;

    /**
     * Calls init on the new object at once. onDraw uses polyGonBeen without a null check, so this
     * must run before the view first draws.
     */
    public void setPolyGonBeen(PolyGonBeen polyGonBeen) {
        this.polyGonBeen = polyGonBeen;
        polyGonBeen.init();

    }

    public PolyGonBeen getPolyGonBeen() {
        return polyGonBeen;
    }

    /**
     * Creates a new ARGB_8888 bitmap the size of the view on every size change, replacing the old
     * one and any pixels in it. Bitmap.createBitmap throws IllegalArgumentException if the width
     * or height is 0.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                Bitmap.Config.ARGB_8888);
        tempCanvas = new Canvas(mBitmap);
        mPaint = new Paint();
    }

    /**
     * Draw order sets the stacking. Shapes that are not chosen and not text rects go first, then
     * text rects, then the chosen shape, then mCurrentPath. On the real canvas the background
     * bitmap goes down before the offscreen bitmap, so it always sits under the shapes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("Info", "===========onDraw111111111");

        // CLEAR mode resets every pixel to transparent. Without it, the previous frame's shapes
        // would stay visible at their old positions.
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 存储之后不显示网格
        if (isSaved) {
            polyGonBeen.setHaveGrid(false);
        } else {
            polyGonBeen.setHaveGrid(true);
        }
        polyGonBeen.displayPolyGonAndGrid(tempCanvas, mScaleAllScreen);
        List<PointPath> isRect = new ArrayList<PointPath>();
        List<PointPath> isOrheter = new ArrayList<PointPath>();
        PointPath isChoosePath = null;
        if (mUserAllPaths.size() >= 0) {
            for (PointPath pointPath : mUserAllPaths) {
                // The chosen shape is kept apart and skipped by the two lists, so it is drawn once
                // and on top. If several were chosen, only the last one found would be drawn.
                if (pointPath.isChoosed()) {
                    isChoosePath = pointPath;
                    continue;
                }
                if (pointPath.getmCurrentDrawType() == PathDrawType.RECTTEXT) {
                    isRect.add(pointPath);
                } else {
                    isOrheter.add(pointPath);
                }
            }
        }

        if (isOrheter.size() >= 0) {
            for (PointPath pointPath : isOrheter) {
                pointPath.disPlayPath(tempCanvas, mContext, mScaleAllScreen);
            }
        }
        if (isRect.size() >= 0) {
            for (PointPath pointPath : isRect) {
                pointPath.disPlayPath(tempCanvas, mContext, mScaleAllScreen);
            }
        }

        if (isChoosePath != null) {
            isChoosePath.disPlayPath(tempCanvas, mContext, mScaleAllScreen);
        }

        // During a copy drag this is the new copy, which enters mUserAllPaths only on finger up,
        // so it has to be drawn here.
        if (mCurrentPath != null) {
            mCurrentPath.disPlayPath(tempCanvas, mContext, mScaleAllScreen);
        }
        // 画背景
        if (mBgBitmap != null) {
            // Size and offsets are recomputed every frame from the current view size, so the
            // background stays fitted after a resize.
            setImageBorder();
            Matrix matrix = new Matrix();
            // Scaling comes first and translation second, so dx and dy apply in view pixels after
            // the bitmap has been scaled.
            matrix.postScale(bitmapFactor, bitmapFactor);
            matrix.postTranslate(dx, dy);
            canvas.drawBitmap(mBgBitmap, matrix, mPaint);
        }

        // Drawn last, so the shapes and grid cover the background.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    private float bitmapFactor;
    private float dstImageWidth;//目标宽度
    private float dstImageHeight;//目标高度
    private float dx;
    private float dy;

    /**
     * 按背景图的宽高比计算目标尺寸、缩放比例以及居中偏移 dx、dy。
     */
    private void setImageBorder() {
        // A landscape image (width greater than height) is fitted to the view width minus 2 and
        // centred vertically. Any other image is fitted to the view height minus 2 and centred
        // horizontally. Example: a 600x1200 image in a 1080x1920 view gives factor 1918/1200 ≈
        // 1.598, a scaled width of about 959, dx ≈ 60.5 and dy = 1.
        int bitmapWidth = mBgBitmap.getWidth();
        int bitmapHeight = mBgBitmap.getHeight();
        if (bitmapWidth > bitmapHeight && bitmapWidth == bitmapWidth) {
            this.dstImageWidth = (this.getWidth() - 2);
            this.dstImageHeight = ((float) bitmapHeight / bitmapWidth) * dstImageWidth;

            // Example for a 2000x1000 image in a 1080x1920 view: dstImageWidth is 1078, the factor
            // is 0.539, the scaled height is 539, so dy = (1920 - 539) / 2 = 690.5 and dx = 1.
            this.bitmapFactor = dstImageWidth / bitmapWidth;
            this.dy = (this.getHeight() - bitmapHeight * bitmapFactor) / 2;
            this.dx = (this.getWidth() - bitmapWidth * bitmapFactor) / 2;
        } else {
            this.dstImageHeight = (this.getHeight() - 2);
            this.dstImageWidth = ((float) bitmapWidth / bitmapHeight) * dstImageHeight;

            this.bitmapFactor = dstImageHeight / bitmapHeight;
            this.dy = (this.getHeight() - bitmapHeight * bitmapFactor) / 2;
            this.dx = (this.getWidth() - bitmapWidth * bitmapFactor) / 2;
        }
    }

    // 当前缩放的倍数
    private float mScale = 0.0f;
    /**
     * View-pixel offset of the content, set through setScaleAndOffset and subtracted from each
     * touch point.
     */
    private PointF mOffset = new PointF(0, 0);
    /**
     * Content zoom. It divides touch points and handle sizes and is passed to every shape draw.
     * Defaults to 1 until setScaleAndOffset is called.
     */
    private float mScaleAllScreen = 1.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw view coordinates go to the handlers for slop and drag deltas. The converted point
        // goes into mCurrentPoint. Example: x = 500, offset 100, scale 2 gives a content x of 200.
        float x = event.getX();
        float y = event.getY();
        mCurrentPoint = new PointF(((x - mOffset.x) / mScaleAllScreen), ((y - mOffset.y) / mScaleAllScreen));
        // getAction is not masked, so secondary-pointer events carry index bits, match no case and
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("Info", "============ACTION_DOWN");
                doActionDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("Info", "============ACTION_MOVE");
                doActionMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                Log.i("Info", "============ACTION_UP");
                doActionUp();
                break;
            default:
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * Index in mUserAllPaths of the shape hit at finger down, or -1. It is reset at each down and
     * set to the new shape's index by the newDraw methods.
     */
    private int chooseDPath;
    /**
     * Raw view coordinates of the finger down, the base for slop checks and drag deltas.
     */
    private float mLastMotionX, mLastMotionY;
    /**
     * Becomes true once a drag passes TOUCH_SLOP. It tells a plain tap (which reopens the text
     * dialog) from a move.
     */
    private boolean isMoved;

    /**
     * Ends a gesture in one of two ways. If the hit shape was already chosen, the result depends
     * on which handle was grabbed. If not, the tap selects that shape, snapshots the list and
     * tells the host which kind of shape was picked.
     */
    private void doActionUp() {
        if (chooseDPath == -1) {
            return;
        }
        // A CLOSE hit deletes the shape on finger down and sets mCurrentPath to null, so that
        // gesture always leaves here.
        if (mCurrentPath == null) {
            return;
        }
        if (mCurrentPath.isChoosed()) {
            switch (mCurrentHandleType) {
                case SCALE:
                    Log.i("action test", "finger up");
                    // Resizing a shape other than a LINE ends with its prev corner placed under
                    // the finger. A LINE shape was already transformed during the moves.
                    if (mCurrentPath != null && mCurrentPath.getmCurrentDrawType() != PathDrawType.LINE) {
                        mCurrentPath.savePointToPath(mCurrentPoint);
                    }
                    // Clearing mCurrentPath stops onDraw from drawing the shape a second time
                    // outside the list.
                    mCurrentPath = null;
                    this.invalidate();
                    break;
                case SINGLEORLONGPRESS:
                    // Only a tap on a text rect that did not move reopens the text editor.
                    // Dragging it does not.
                    if (mCurrentPath.getmCurrentDrawType() == PathDrawType.RECTTEXT && !isMoved) {
                        showTextInputDialog();
                    }
                    break;
                case COPYONE:
                    // 完成copy过程
                    if (mCurrentPath != null) {
                        // The copy joins the shape list and the redo history only now. Until then
                        // onDraw drew it through mCurrentPath.
                        mUserAllPaths.add(mCurrentPath);
                        mUserAllPathsAlways.add(mCurrentPath);
                    }
                    mCurrentPath = null;
                    this.invalidate();
                    break;
                case CLOSE:
                    break;
                default:
                    break;
            }
        } else {
            if (chooseDPath == -1 || mCurrentPath == null) {
                return;
            }
            // While the style dialog is open, a tap on another shape neither selects it nor
            // snapshots the list.
            if (styleDialogIsShow) {
                return;
            }

            // Gson is used only to log the snapshot.
            Gson gson = new Gson();
            // Taken before the selection flags change, so the snapshot keeps the flags from before
            // this tap.
            mUserAllPathsPre.clear();
            Iterator<PointPath> iterator = mUserAllPaths.iterator();
            while (iterator.hasNext()) {
                PointPath pointPath = iterator.next();
                PointPath addPath = new PointPath();
                addPath.setmLeftBottomPoint(pointPath.getmLeftBottomPoint());
                addPath.setmLeftLinePoint(pointPath.getmLeftLinePoint());
                addPath.setmRightLinePoint(pointPath.getmRightLinePoint());
                addPath.setmRightTopPoint(pointPath.getmRightTopPoint());
                addPath.savePointToPath(pointPath.getPrevPoint());
                addPath.saveFirstPointPath(pointPath.getFirstPoint());
                addPath.setCurrentPathType(pointPath.getmCurrentType());
                addPath.setCurrentWidth(pointPath.getCurrentWidth());
                addPath.setCurrentRoomAlpha(pointPath.getRoomAlpha());
                addPath.setTextColor(pointPath.getTextColor());
                addPath.setTextContent(pointPath.getTextContent());
                addPath.setTextSize(pointPath.getTextSize());
                addPath.setPathDrawType(pointPath.getmCurrentDrawType());
                addPath.setPerGridLong(pointPath.getPerGridLong());
                addPath.setChoosed(pointPath.isChoosed());
                mUserAllPathsPre.add(addPath);
            }
            Log.i("Info", "============dialogup========" + gson.toJson(mUserAllPathsPre));
            // Clearing every flag first leaves the tapped shape as the only chosen one, which
            // getChooseDPath then reports.
            setOtherNoChoosed();
            mCurrentPath.setChoosed(true);
            STYLE_EDIT_TYPE = 2;
            // chooseDPath still indexes the tapped shape. Its draw type decides which radio id the
            // host gets.
            PathDrawType currentType = mUserAllPaths.get(chooseDPath).getmCurrentDrawType();
            switch (currentType) {
                case RECTROOM:
                    if (onPathToActivityListener != null) {
                        onPathToActivityListener.editPathLitener(R.id.rb_room);
                    }
                    break;
                case UNITICON:
                    if (onPathToActivityListener != null) {
                        onPathToActivityListener.editPathLitener(R.id.rb_unin);
                    }
                    break;
                case LINE:
                    if (onPathToActivityListener != null) {
                        onPathToActivityListener.editPathLitener(R.id.rb_wall);
                    }
                    break;
                case RECTTEXT:
                    if (onPathToActivityListener != null) {
                        onPathToActivityListener.editPathLitener(R.id.rb_text);
                    }
                    // Text rects also open the editor. getChooseDPath now finds this shape,
                    // because it was just made the only chosen one.
                    showTextInputDialog();
                    break;
                default:
                    break;
            }
            mCurrentPath = null;
            this.invalidate();
        }
    }

    /**
     * Only a drag that began on the chosen shape does anything. A down on a shape that was not
     * chosen is ignored until it is selected on finger up.
     */
    private void doActionMove(float x, float y) {
        if (chooseDPath == -1) {
            return;
        }
        if (mCurrentPath == null || !mCurrentPath.isChoosed()) {
            return;
        }
        switch (mCurrentHandleType) {
            // The top-left handle rotates, and only for LINE shapes (beginScaleAction with id 1).
            case SCALELEFTTOP:
                if (mCurrentPath == null || mCurrentPath.getmCurrentDrawType() != PathDrawType.LINE) {
                    break;
                }
                beginScaleAction(1);
                // A 40 ms delayed redraw lets fast move events share one redraw instead of each
                // forcing a frame.
                this.postInvalidateDelayed(40);
                break;
            case SINGLEORLONGPRESS:
                // && binds tighter than ||, so this reads as "x passed slop, or (y passed slop and
                // isCanMove is false)". Both compare raw pixels.
                if (Math.abs(mLastMotionX - x) > TOUCH_SLOP
                        || Math.abs(mLastMotionY - y) > TOUCH_SLOP && !isCanMove) {
                    isMoved = true;
                }
                // Finger travel is divided by the zoom to get content units. Example: a 60 px drag
                // at scale 2 moves the shape 30 units.
                float deltaX = ((x - mLastMotionX) / mScaleAllScreen);
                float deltaY = ((y - mLastMotionY) / mScaleAllScreen);
                // LINE shapes carry four extra handle points, which have to move with the body or
                // their handles would stay behind.
                if (mUserAllPaths.get(chooseDPath).getmCurrentDrawType() == PathDrawType.LINE) {
                    mCurrentPath.setmLeftLinePoint(new PointF(mIniTialPath.getmLeftLinePoint().x + deltaX, mIniTialPath.getmLeftLinePoint().y + deltaY));
                    mCurrentPath.setmLeftBottomPoint(new PointF(mIniTialPath.getmLeftBottomPoint().x + deltaX, mIniTialPath.getmLeftBottomPoint().y + deltaY));
                    mCurrentPath.setmRightLinePoint(new PointF(mIniTialPath.getmRightLinePoint().x + deltaX, mIniTialPath.getmRightLinePoint().y + deltaY));
                    mCurrentPath.setmRightTopPoint(new PointF(mIniTialPath.getmRightTopPoint().x + deltaX, mIniTialPath.getmRightTopPoint().y + deltaY));
                }
                // Offsets are added to the snapshot and not to the current points, so each event
                // sets the position from the drag start.
                mCurrentPath.savePointToPath(new PointF(mIniTialPath.getPrevPoint().x + deltaX, mIniTialPath.getPrevPoint().y + deltaY));
                mCurrentPath.saveFirstPointPath(new PointF(mIniTialPath.getFirstPoint().x + deltaX, mIniTialPath.getFirstPoint().y + deltaY));
                this.postInvalidateDelayed(40);
                break;
            // A LINE shape scales evenly about its centre. Any other shape has its prev corner
            // follow the finger while the first corner stays fixed.
            case SCALE:
                Log.i("action test", "finger move");
                if (mCurrentPath == null) {
                    break;
                }
                if (mCurrentPath.getmCurrentDrawType() == PathDrawType.LINE) {
                    beginScaleAction(0);
                    this.postInvalidateDelayed(40);
                } else {
                    mCurrentPath.savePointToPath(mCurrentPoint);
                    this.postInvalidateDelayed(40);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: 180 degrees gives π.
     */
    public static double degreeToRadian(double degree) {
        return degree * Math.PI / 180.0;
    }

    /**
     * Example: π gives 180 degrees.
     */
    public static double radianToDegree(double radian) {
        return radian * 180.0 / Math.PI;
    }

    /**
     * Signed rotation in degrees used by the current gesture. setMiniTialPath resets it to 0 when
     * a LINE shape is grabbed.
     */
    private float mDegree = 0.0f;

    /**
     * Works from the snapshot. The prev and first points form a diagonal whose midpoint is the
     * pivot. id 0 scales by the ratio of the finger's distance from the pivot to the prev corner's
     * distance, with no rotation. Any other id rotates by the angle between pivot→first and
     * pivot→finger, at scale 1. Each of the six snapshot points is moved so the pivot is the
     * origin, rotated, scaled, moved back, and written into mCurrentPath.
     */
    private void beginScaleAction(int id) {
        float tempChange;
        // 最后点坐标
        final PointF thePointConnerLeftBottom = mIniTialPath.getPrevPoint();
        final PointF thePointConnerRightTop = mIniTialPath.getFirstPoint();
        // Example: prev (100,100) and first (0,0) give a centre of (50,50) and newDistance ≈
        // 70.71. A finger at (150,150) is ≈ 141.42 from the centre, so the scale is 2.
        PointF centerPoint = new PointF((thePointConnerLeftBottom.x + thePointConnerRightTop.x) / 2, (thePointConnerLeftBottom.y + thePointConnerRightTop.y) / 2);
        float newDistance = distance4PointF(thePointConnerLeftBottom, centerPoint);
        float currentDis = distance4PointF(mCurrentPoint, centerPoint);
        //首先计算缩放倍数
        tempChange = currentDis / newDistance;
        if (tempChange <= MIN_SCALE_PATH) {
            tempChange = MIN_SCALE_PATH;
        }
        if (tempChange >= MAX_SCALE_PATH) {
            tempChange = MAX_SCALE_PATH;
        }

        // 旋转角度
        double centerToFirst = distance4PointF(centerPoint, thePointConnerRightTop);
        double firstToCurrent = distance4PointF(thePointConnerRightTop, mCurrentPoint);
        double centerToCurrent = distance4PointF(centerPoint, mCurrentPoint);
        // Law of cosines in the triangle centre, first, finger. It gives the cosine of the angle
        // at the centre between the first point and the finger.
        double cosb = (centerToFirst * centerToFirst + centerToCurrent * centerToCurrent - firstToCurrent * firstToCurrent)
                / (centerToFirst * 2.0 * centerToCurrent);
        // Float rounding can push the value just above 1, where Math.acos would return NaN.
        if (cosb >= 1) {
            cosb = 1;
        }
        double radian = Math.acos(cosb);
        float newRadian = (float) radianToDegree(radian);

        // 旋转角度确定
        PointF temp1 = new PointF(thePointConnerRightTop.x - centerPoint.x, thePointConnerRightTop.y - centerPoint.y);
        PointF temp2 = new PointF(mCurrentPoint.x - centerPoint.x, mCurrentPoint.y - centerPoint.y);
        float result;
        // The z part of the cross product. With y pointing down on screen, a positive value means
        // the turn from the first point toward the finger looks clockwise. Its sign picks the
        // rotation direction below.
        result = temp1.x * temp2.y - temp1.y * temp2.x;
        if (result < 0) {
            newRadian = -newRadian;
        }
        // The angle and the scale are both computed, but each mode keeps only one of them, so a
        // single gesture never rotates and scales at once.
        if (id == 0) {
            mDegree = 0.0f;
            mScale = tempChange;
        } else {
            mDegree = newRadian;
            mScale = 1f;
        }

        Log.i("Info", "=========needDegree=" + mDegree + "==========mScale=" + mScale + "===============cosb=" + Math.cos(30) + "============result=" + result + "=====radian=" + radian);
        final PointF leftTopPoint = mIniTialPath.getmLeftBottomPoint();
        final PointF centerPointLeft = mIniTialPath.getmLeftLinePoint();
        final PointF centerPointRight = mIniTialPath.getmRightLinePoint();
        final PointF rightTopPoint = mIniTialPath.getmRightTopPoint();
        final PointF prevPoint = mIniTialPath.getPrevPoint();
        final PointF firstPoint = mIniTialPath.getFirstPoint();

        // Only the size of the angle is used here. The direction comes from the sign of result in
        // the branch below.
        float angle = (float) degreeToRadian(Math.abs(mDegree));
        // 求解出中心平移到原点旋转缩放平移回去
        if (result < 0) {
            PointF TleftTopPoint = new PointF((float) ((leftTopPoint.x - centerPoint.x) * Math.cos(angle) + (leftTopPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - leftTopPoint.x) * Math.sin(angle) + (leftTopPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF TcenterPointLeft = new PointF((float) ((centerPointLeft.x - centerPoint.x) * Math.cos(angle) + (centerPointLeft.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - centerPointLeft.x) * Math.sin(angle) + (centerPointLeft.y - centerPoint.y) * Math.cos(angle)));
            PointF TcenterPointRight = new PointF((float) ((centerPointRight.x - centerPoint.x) * Math.cos(angle) + (centerPointRight.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - centerPointRight.x) * Math.sin(angle) + (centerPointRight.y - centerPoint.y) * Math.cos(angle)));
            PointF TrightTopPoint = new PointF((float) ((rightTopPoint.x - centerPoint.x) * Math.cos(angle) + (rightTopPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - rightTopPoint.x) * Math.sin(angle) + (rightTopPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF rotatedPrevPoint = new PointF((float) ((prevPoint.x - centerPoint.x) * Math.cos(angle) + (prevPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - prevPoint.x) * Math.sin(angle) + (prevPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF rotatedFirstPoint = new PointF((float) ((firstPoint.x - centerPoint.x) * Math.cos(angle) + (firstPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPoint.x - firstPoint.x) * Math.sin(angle) + (firstPoint.y - centerPoint.y) * Math.cos(angle)));

            PointF temptLeftTopPoint = caculateScaledPoint(TleftTopPoint);
            PointF temptCenterPointLeftt = caculateScaledPoint(TcenterPointLeft);
            PointF temptCenterPointRight = caculateScaledPoint(TcenterPointRight);
            PointF temptRightTopPoint = caculateScaledPoint(TrightTopPoint);
            PointF temptPrevPoint = caculateScaledPoint(rotatedPrevPoint);
            PointF temptFirstPoint = caculateScaledPoint(rotatedFirstPoint);

            // Adding the centre back returns the points from pivot-relative form to content
            // coordinates.
            mCurrentPath.setmLeftLinePoint(new PointF(temptCenterPointLeftt.x + centerPoint.x, temptCenterPointLeftt.y + centerPoint.y));
            mCurrentPath.setmLeftBottomPoint(new PointF(temptLeftTopPoint.x + centerPoint.x, temptLeftTopPoint.y + centerPoint.y));
            mCurrentPath.setmRightLinePoint(new PointF(temptCenterPointRight.x + centerPoint.x, temptCenterPointRight.y + centerPoint.y));
            mCurrentPath.setmRightTopPoint(new PointF(temptRightTopPoint.x + centerPoint.x, temptRightTopPoint.y + centerPoint.y));
            mCurrentPath.savePointToPath(new PointF(temptPrevPoint.x + centerPoint.x, temptPrevPoint.y + centerPoint.y));
            mCurrentPath.saveFirstPointPath(new PointF(temptFirstPoint.x + centerPoint.x, temptFirstPoint.y + centerPoint.y));
        } else {

            // Non-negative cross product: the usual rotation by +angle (x' = dx·cos - dy·sin, y' =
            // dx·sin + dy·cos).
            PointF TleftTopPoint = new PointF((float) ((leftTopPoint.x - centerPoint.x) * Math.cos(angle) - (leftTopPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((leftTopPoint.x - centerPoint.x) * Math.sin(angle) + (leftTopPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF TcenterPointLeft = new PointF((float) ((centerPointLeft.x - centerPoint.x) * Math.cos(angle) - (centerPointLeft.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPointLeft.x - centerPoint.x) * Math.sin(angle) + (centerPointLeft.y - centerPoint.y) * Math.cos(angle)));
            PointF TcenterPointRight = new PointF((float) ((centerPointRight.x - centerPoint.x) * Math.cos(angle) - (centerPointRight.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((centerPointRight.x - centerPoint.x) * Math.sin(angle) + (centerPointRight.y - centerPoint.y) * Math.cos(angle)));
            PointF TrightTopPoint = new PointF((float) ((rightTopPoint.x - centerPoint.x) * Math.cos(angle) - (rightTopPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((rightTopPoint.x - centerPoint.x) * Math.sin(angle) + (rightTopPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF rotatedPrevPoint = new PointF((float) ((prevPoint.x - centerPoint.x) * Math.cos(angle) - (prevPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((prevPoint.x - centerPoint.x) * Math.sin(angle) + (prevPoint.y - centerPoint.y) * Math.cos(angle)));
            PointF rotatedFirstPoint = new PointF((float) ((firstPoint.x - centerPoint.x) * Math.cos(angle) - (firstPoint.y - centerPoint.y) * Math.sin(angle)),
                    (float) ((firstPoint.x - centerPoint.x) * Math.sin(angle) + (firstPoint.y - centerPoint.y) * Math.cos(angle)));

            PointF temptLeftTopPoint = caculateScaledPoint(TleftTopPoint);
            PointF temptCenterPointLeftt = caculateScaledPoint(TcenterPointLeft);
            PointF temptCenterPointRight = caculateScaledPoint(TcenterPointRight);
            PointF temptRightTopPoint = caculateScaledPoint(TrightTopPoint);
            PointF temptPrevPoint = caculateScaledPoint(rotatedPrevPoint);
            PointF temptFirstPoint = caculateScaledPoint(rotatedFirstPoint);

            mCurrentPath.setmLeftLinePoint(new PointF(temptCenterPointLeftt.x + centerPoint.x, temptCenterPointLeftt.y + centerPoint.y));
            mCurrentPath.setmLeftBottomPoint(new PointF(temptLeftTopPoint.x + centerPoint.x, temptLeftTopPoint.y + centerPoint.y));
            mCurrentPath.setmRightLinePoint(new PointF(temptCenterPointRight.x + centerPoint.x, temptCenterPointRight.y + centerPoint.y));
            mCurrentPath.setmRightTopPoint(new PointF(temptRightTopPoint.x + centerPoint.x, temptRightTopPoint.y + centerPoint.y));
            mCurrentPath.savePointToPath(new PointF(temptPrevPoint.x + centerPoint.x, temptPrevPoint.y + centerPoint.y));
            mCurrentPath.saveFirstPointPath(new PointF(temptFirstPoint.x + centerPoint.x, temptFirstPoint.y + centerPoint.y));
        }
    }

    /**
     * Multiplies the vector's length by mScale and keeps its direction. aPoint simplifies to
     * mScale²·x² and bPoint to mScale²·y², and the signs are put back afterwards. Example: (3,-4)
     * at scale 2 gives aPoint = 100/(25/9) = 36 and bPoint = 100/(25/16) = 64, so the result is
     * (6,-8). A point at exactly (0,0) gives 0/0 and so NaN.
     */
    private PointF caculateScaledPoint(PointF originalPoint) {
        float aPoint = (float) ((Math.pow(mScale, 2)) * (Math.pow(originalPoint.x, 2) + Math.pow(originalPoint.y, 2))
                / (Math.pow(originalPoint.y, 2) / Math.pow(originalPoint.x, 2) + 1));
        float bPoint = (float) ((Math.pow(mScale, 2)) * (Math.pow(originalPoint.x, 2) + Math.pow(originalPoint.y, 2))
                / (Math.pow(originalPoint.x, 2) / Math.pow(originalPoint.y, 2) + 1));

        float resultPointA = (float) Math.sqrt(aPoint);
        float resultPointB = (float) Math.sqrt(bPoint);
        if (originalPoint.x < 0) {
            resultPointA = -resultPointA;
        }
        if (originalPoint.y < 0) {
            resultPointB = -resultPointB;
        }
        return new PointF(resultPointA, resultPointB);
    }

    /**
     * Plain Euclidean distance between two points.
     */
    private float distance4PointF(PointF pointA, PointF pointB) {
        float disX = pointB.x - pointA.x;
        float disY = pointB.y - pointA.y;
        return ((float) Math.sqrt(disX * disX + disY * disY));
    }

    /**
     * Resets the gesture state, then tests in two passes. The first pass checks only chosen
     * shapes, for a body hit and then for handle squares. The second pass runs only if nothing was
     * hit and looks for a body hit on any shape, leaving the handle type as NEW. There is no
     * break, so a later match overrides an earlier one: a handle beats the same shape's body, and
     * higher indices win.
     */
    private void doActionDown(float x, float y) {
        PointF tempPath;
        PointF temp;
        mLastMotionX = x;
        mLastMotionY = y;
        isCanMove = false;
        isMoved = false;
        chooseDPath = -1;
        mCurrentHandleType = PathHandleType.NEW;
        for (int i = 0; i < mUserAllPaths.size(); i++) {
            PointPath path = mUserAllPaths.get(i);
            temp = path.getFirstPoint();
            tempPath = path.getPrevPoint();
            path.getmCurrentDrawType();
            float leftX, rightX, topY, bottomY;
            // The body band is inset by 50 content units at the left and right. Example at scale
            // 1: first.x 0 and prev.x 200 give x from 50 to 150. A shape narrower than 100 units
            // has no body hit. The vertical range is not inset.
            if (temp.x > tempPath.x) {
                leftX = tempPath.x + 50.0F
                        / mScaleAllScreen;
                rightX = temp.x - 50.0F
                        / mScaleAllScreen;
            } else {
                leftX = temp.x + 50.0F
                        / mScaleAllScreen;
                rightX = tempPath.x - 50.0F
                        / mScaleAllScreen;
            }
            if (temp.y > tempPath.y) {
                topY = tempPath.y;
                bottomY = temp.y;
            } else {
                topY = temp.y;
                bottomY = tempPath.y;
            }
            // Body hits here set SINGLEORLONGPRESS, meaning a drag on a shape that is already
            // selected.
            if (path.isChoosed()) {
                if (mCurrentPoint.x >= leftX && mCurrentPoint.x <= rightX
                        && mCurrentPoint.y >= topY
                        && mCurrentPoint.y <= bottomY) {
                    mCurrentHandleType = PathHandleType.SINGLEORLONGPRESS;
                    chooseDPath = i;
                }
                // LINE handles are squares of half-size 50/scale. The right-top point deletes,
                // prev scales, left-bottom copies, and first rotates. The else-if chain decides
                // which wins where squares overlap.
                if (path.getmCurrentDrawType() == PathDrawType.LINE) {
                    PointF pointRightTop = path.getmRightTopPoint();
                    PointF pointLeftBottom = path.getmLeftBottomPoint();
                    if (pointRightTop.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= pointRightTop.x
                            + 50.0F
                            / mScaleAllScreen
                            && pointRightTop.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= pointRightTop.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.CLOSE;
                    } else if (tempPath.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= tempPath.x
                            + 50.0F
                            / mScaleAllScreen
                            && tempPath.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= tempPath.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.SCALE;
                    } else if (pointLeftBottom.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= pointLeftBottom.x
                            + 50.0F
                            / mScaleAllScreen
                            && pointLeftBottom.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= pointLeftBottom.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.COPYONE;
                    } else if (temp.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= temp.x
                            + 50.0F
                            / mScaleAllScreen
                            && temp.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= temp.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.SCALELEFTTOP;
                    }
                } else {
                    // Corners here are built from first and prev. (prev.x, first.y) deletes, prev
                    // scales, (first.x, prev.y) copies. For shapes made with first above-left of
                    // prev, these are the top-right, bottom-right and bottom-left corners.
                    if (tempPath.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= tempPath.x
                            + 50.0F
                            / mScaleAllScreen
                            && temp.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= temp.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.CLOSE;
                    } else if (tempPath.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= tempPath.x
                            + 50.0F
                            / mScaleAllScreen
                            && tempPath.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= tempPath.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.SCALE;
                    } else if (temp.x - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.x
                            && mCurrentPoint.x <= temp.x
                            + 50.0F
                            / mScaleAllScreen
                            && tempPath.y - 50.0F
                            / mScaleAllScreen <= mCurrentPoint.y
                            && mCurrentPoint.y <= tempPath.y
                            + 50.0F
                            / mScaleAllScreen) {
                        chooseDPath = i;
                        mCurrentHandleType = PathHandleType.COPYONE;
                    }
                }
            }
        }

        // Nothing chosen was hit, so any shape whose body band holds the point is taken. It is
        // selected only on finger up.
        if (chooseDPath == -1) {
            for (int i = 0; i < mUserAllPaths.size(); i++) {
                PointPath path = mUserAllPaths.get(i);
                temp = path.getFirstPoint();
                tempPath = path.getPrevPoint();
                path.getmCurrentDrawType();
                float leftX, rightX, topY, bottomY;
                if (temp.x > tempPath.x) {
                    leftX = tempPath.x + 50.0F
                            / mScaleAllScreen;
                    rightX = temp.x - 50.0F
                            / mScaleAllScreen;
                } else {
                    leftX = temp.x + 50.0F
                            / mScaleAllScreen;
                    rightX = tempPath.x - 50.0F
                            / mScaleAllScreen;
                }
                if (temp.y > tempPath.y) {
                    topY = tempPath.y;
                    bottomY = temp.y;
                } else {
                    topY = temp.y;
                    bottomY = tempPath.y;
                }
                if (mCurrentPoint.x >= leftX && mCurrentPoint.x <= rightX
                        && mCurrentPoint.y >= topY && mCurrentPoint.y <= bottomY) {
                    chooseDPath = i;
                }
            }
        }
        // With no hit, mCurrentPath keeps its previous value and the switch below falls to its
        // default.
        if (chooseDPath != -1) {
            mCurrentPath = mUserAllPaths.get(chooseDPath);
        }
        switch (mCurrentHandleType) {
            case SCALELEFTTOP:
            case SCALE:
                if (mCurrentPath.isChoosed()) {
                    setMiniTialPath();
                }
                break;
            case CLOSE:
                // Removes the shape from the visible list only, so the redo history keeps it. The
                // host is told so it can close its style dialog.
                if (mCurrentPath.isChoosed()) {
                    mCurrentPath = null;
                    mUserAllPaths.remove(chooseDPath);
                    this.postInvalidateDelayed(40);

                    if (onPathToActivityListener != null) {
                        onPathToActivityListener.dissMissDialog();
                    }
                    styleDialogIsShow = false;
                }
                break;
            case SINGLEORLONGPRESS:
                if (mCurrentPath.isChoosed()) {
                    setMiniTialPath();
                }
                break;
            case COPYONE:
                // Builds a new shape at the finger from the source's type, draw type, alpha, width
                // and points (LINE shapes also copy their four handle points). It becomes the only
                // chosen shape, but joins the list only in doActionUp. doActionMove has no COPYONE
                // case.
                if (mCurrentPath.isChoosed()) {
                    mCurrentPath = null;
                    if (mUserAllPaths.get(chooseDPath).getmCurrentDrawType() == PathDrawType.LINE) {
                        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, getContext());
                        mCurrentPath.setCurrentPathType(mUserAllPaths.get(chooseDPath).getmCurrentType());
                        mCurrentPath.setPathDrawType(mUserAllPaths.get(chooseDPath).getmCurrentDrawType());
                        mCurrentPath.setCurrentRoomAlpha(mUserAllPaths.get(chooseDPath).getRoomAlpha());
                        mCurrentPath.setCurrentWidth(mUserAllPaths.get(chooseDPath).getCurrentWidth());
                        mCurrentPath.coPyPrevPoint(mUserAllPaths.get(chooseDPath).getPrevPoint());
                        mCurrentPath.coPyFirstPoint(mUserAllPaths.get(chooseDPath).getFirstPoint());
                        mCurrentPath.coPymLeftBottomPoint(mUserAllPaths.get(chooseDPath).getmLeftBottomPoint());
                        mCurrentPath.coPymRightTopPoint(mUserAllPaths.get(chooseDPath).getmRightTopPoint());
                        mCurrentPath.coPymLeftLinePoint(mUserAllPaths.get(chooseDPath).getmLeftLinePoint());
                        mCurrentPath.coPymRightLinePoint(mUserAllPaths.get(chooseDPath).getmRightLinePoint());
                    } else {
                        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, getContext());
                        mCurrentPath.setCurrentPathType(mUserAllPaths.get(chooseDPath).getmCurrentType());
                        mCurrentPath.setPathDrawType(mUserAllPaths.get(chooseDPath).getmCurrentDrawType());
                        mCurrentPath.setCurrentRoomAlpha(mUserAllPaths.get(chooseDPath).getRoomAlpha());
                        mCurrentPath.setCurrentWidth(mUserAllPaths.get(chooseDPath).getCurrentWidth());
                        mCurrentPath.coPyPrevPoint(mUserAllPaths.get(chooseDPath).getPrevPoint());
                        mCurrentPath.coPyFirstPoint(mUserAllPaths.get(chooseDPath).getFirstPoint());
                    }
                    setOtherNoChoosed();
                    mCurrentPath.setChoosed(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one PointPath as the snapshot. It refreshes the first and prev points, and for LINE
     * shapes also the four handle points and the rotation. doActionMove and beginScaleAction read
     * only these fields.
     */
    private void setMiniTialPath() {
        if (mIniTialPath == null) {
            mIniTialPath = new PointPath();
        }
        mCurrentPath = mUserAllPaths.get(chooseDPath);
        mIniTialPath.saveFirstPointPath(mCurrentPath.getFirstPoint());
        mIniTialPath.savePointToPath(mCurrentPath.getPrevPoint());
        if (mCurrentPath.getmCurrentDrawType() == PathDrawType.LINE) {
            mDegree = 0f;
            mIniTialPath.setmLeftBottomPoint(mCurrentPath.getmLeftBottomPoint());
            mIniTialPath.setmLeftLinePoint(mCurrentPath.getmLeftLinePoint());
            mIniTialPath.setmRightTopPoint(mCurrentPath.getmRightTopPoint());
            mIniTialPath.setmRightLinePoint(mCurrentPath.getmRightLinePoint());
        }
    }

    /**
     * Places a 200x120 room centred on the display, in display pixels and with no offset or zoom
     * applied. Example on 1080x1920: first (440,900), prev (640,1020). The room becomes the only
     * chosen shape and goes into both lists. mCurrentPath is cleared afterwards so onDraw draws
     * the room only through the list.
     */
    public void newDrawRoomType() {
        setMpanitOrigal();
        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, getContext());
        mCurrentPath.setCurrentPathType(mCurrentPathType);
        mCurrentPath.setPathDrawType(mCurrentDrawType);
        mCurrentPath.setCurrentRoomAlpha(mCurrentAlpha);
        mCurrentPath.setCurrentWidth(mPointWidth);
        //屏幕宽度
        getScreenWithAndHeight();
        mCurrentPath.savePointToPath(new PointF(widthPixels / 2 + 100,
                heightPixels / 2 + 60));
        mCurrentPath.saveFirstPointPath(new PointF(widthPixels / 2 - 100,
                heightPixels / 2 - 60));
        setOtherNoChoosed();
        mCurrentPath.setChoosed(true);
        mUserAllPaths.add(mCurrentPath);
        mUserAllPathsAlways.add(mCurrentPath);
        chooseDPath = mUserAllPaths.size() - 1;
        invalidate();
        mCurrentPath = null;
    }

    /**
     * Like newDrawRoomType but 300 wide, and it opens the text editor at once. getChooseDPath
     * finds the new shape because it was just made the only chosen one.
     */
    public void newDrawTextType() {
        setMpanitOrigal();
        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, getContext());
        mCurrentPath.setCurrentPathType(mCurrentPathType);
        mCurrentPath.setPathDrawType(mCurrentDrawType);
        mCurrentPath.setCurrentRoomAlpha(mCurrentAlpha);
        mCurrentPath.setCurrentWidth(mPointWidth);
        getScreenWithAndHeight();
        mCurrentPath.savePointToPath(new PointF(widthPixels / 2 + 150,
                heightPixels / 2 + 60));
        mCurrentPath.saveFirstPointPath(new PointF(widthPixels / 2 - 150,
                heightPixels / 2 - 60));
        setOtherNoChoosed();
        mCurrentPath.setChoosed(true);
        mUserAllPaths.add(mCurrentPath);
        chooseDPath = mUserAllPaths.size() - 1;
        mUserAllPathsAlways.add(mCurrentPath);
        invalidate();
        mCurrentPath = null;
        showTextInputDialog();
    }

    /**
     * Needs a chosen shape: with none, getChooseDPath returns -1 and ArrayList.get throws
     * IndexOutOfBoundsException. The callback looks up the chosen shape again when it runs, so it
     * writes to whatever is chosen then.
     */
    private void showTextInputDialog() {

        TextInputDialog textInputDialog = new TextInputDialog(mContext, mUserAllPaths.get(getChooseDPath()).getTextContent(), mUserAllPaths.get(getChooseDPath()).getTextColor(),
                mUserAllPaths.get(getChooseDPath()).getTextSize(), new TextInputDialog.TextChangeLisner() {

            @Override
            public void textChangeContent(String content, int size, int color) {
                mUserAllPaths.get(getChooseDPath()).setTextContent(content);
                mUserAllPaths.get(getChooseDPath()).setTextSize(size);
                mUserAllPaths.get(getChooseDPath()).setTextColor(color);
                invalidate();
            }
        });
        textInputDialog.show();
    }

    /**
     * A wall segment centred on the display. Its line points sit 70 either side of centre, and its
     * corners are ±75 horizontally and ±50 vertically. No alpha is set, unlike rooms and text.
     */
    public void newDrawLineType() {
        setMpanitOrigal();
        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, mContext);
        mCurrentPath.setCurrentPathType(mCurrentPathType);
        mCurrentPath.setPathDrawType(mCurrentDrawType);
        mCurrentPath.setCurrentWidth(mPointWidth);
        getScreenWithAndHeight();
        mCurrentPath.setmLeftLinePoint(new PointF(widthPixels / 2 - 70,
                heightPixels / 2));
        mCurrentPath.setmRightLinePoint(new PointF(widthPixels / 2 + 70,
                heightPixels / 2));
        mCurrentPath.setmLeftBottomPoint(new PointF(
                widthPixels / 2 - 75, heightPixels / 2 + 50));
        mCurrentPath.setmRightTopPoint(new PointF(widthPixels / 2 + 75,
                heightPixels / 2 - 50));
        mCurrentPath.savePointToPath(new PointF(widthPixels / 2 + 75,
                heightPixels / 2 + 50));
        mCurrentPath.saveFirstPointPath(new PointF(widthPixels / 2 - 75,
                heightPixels / 2 - 50));
        setOtherNoChoosed();
        mCurrentPath.setChoosed(true);
        mUserAllPaths.add(mCurrentPath);
        chooseDPath = mUserAllPaths.size() - 1;
        mUserAllPathsAlways.add(mCurrentPath);
        invalidate();
        mCurrentPath = null;
    }

    /**
     * Every newDraw method calls this first. A width or colour set through setPaintWidth or
     * setPaintColor beforehand is reset to the first stroke and the first PathType before the
     * shape is made.
     */
    private void setMpanitOrigal() {
        mPointWidth = PointPath.mPenStrock[0];
        mCurrentPathType = PathType.values()[0];
    }

    /**
     * Clears the flag on every listed shape. Each caller then marks one shape, so at most one
     * stays chosen.
     */
    public void setOtherNoChoosed() {
        Iterator<PointPath> iterator = mUserAllPaths.iterator();
        while (iterator.hasNext()) {
            PointPath pointPath = iterator.next();
            pointPath.setChoosed(false);
        }
    }

    /**
     * A 140x140 icon square centred on the display, with its corner handle points matching first
     * and prev.
     */
    public void newDrawUninType() {
        setMpanitOrigal();
        mCurrentPath = PointPath.newPointPathInstance(mCurrentPoint, getContext());
        mCurrentPath.setCurrentPathType(mCurrentPathType);
        mCurrentPath.setPathDrawType(mCurrentDrawType);
        mCurrentPath.setCurrentWidth(mPointWidth);
        getScreenWithAndHeight();
        mCurrentPath.setmLeftBottomPoint(new PointF(widthPixels / 2 - 70,
                heightPixels / 2 + 70));
        mCurrentPath.setmRightTopPoint(new PointF(widthPixels / 2 + 70,
                heightPixels / 2 - 70));
        mCurrentPath.savePointToPath(new PointF(widthPixels / 2 + 70,
                heightPixels / 2 + 70));
        mCurrentPath.saveFirstPointPath(new PointF(widthPixels / 2 - 70,
                heightPixels / 2 - 70));
        setOtherNoChoosed();
        mCurrentPath.setChoosed(true);
        mUserAllPaths.add(mCurrentPath);
        chooseDPath = mUserAllPaths.size() - 1;
        mUserAllPathsAlways.add(mCurrentPath);
        invalidate();
        mCurrentPath = null;
    }

    /**
     * Reads the full display size from the application's resources and not this view's size, so
     * new shapes centre on the screen and not on the view.
     */
    private void getScreenWithAndHeight() {
        widthPixels = ScreenUtils.getAppLicationByFanshe().getResources().getDisplayMetrics().widthPixels;
        heightPixels = ScreenUtils.getAppLicationByFanshe().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Only switches the type used for shapes made later. It is overwritten by setMpanitOrigal at
     * the next newDraw call.
     */
    public void useEraser() {
        mCurrentPathType = PathType.ERASER;
    }

    /**
     * Decides which kind of shape the next newDraw call stores.
     */
    public void setPathDrawType(PathDrawType pathdtype) {
        mCurrentDrawType = pathdtype;
    }

    public PathDrawType getmCurrentDrawType() {
        return mCurrentDrawType;
    }

    /**
     * Indices 0 to 7 map to PEN_1 to PEN_8. Any other value falls back to PEN_1.
     */
    public void setPaintColor(int typeindex) {
        switch (typeindex) {
            case 0:
                mCurrentPathType = PathType.PEN_1;
                break;
            case 1:
                mCurrentPathType = PathType.PEN_2;
                break;
            case 2:
                mCurrentPathType = PathType.PEN_3;
                break;
            case 3:
                mCurrentPathType = PathType.PEN_4;
                break;
            case 4:
                mCurrentPathType = PathType.PEN_5;
                break;
            case 5:
                mCurrentPathType = PathType.PEN_6;
                break;
            case 6:
                mCurrentPathType = PathType.PEN_7;
                break;
            case 7:
                mCurrentPathType = PathType.PEN_8;
                break;
            default:
                mCurrentPathType = PathType.PEN_1;
                break;
        }

    }

    /**
     * Read only by newDrawRoomType and newDrawTextType.
     */
    public void setRoomAlpha(int alpha) {
        this.mCurrentAlpha = alpha;
    }

    /**
     * type indexes PointPath.mPenStrock, so an index outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPaintWidth(int type) {
        mPointWidth = PointPath.mPenStrock[type];
    }

    /**
     * Drops the newest listed shape. mUserAllPathsAlways keeps it for redoPath. An empty list is
     * left as it is.
     */
    public void undoPath() {
        if (mUserAllPaths.size() > 0) {
            mUserAllPaths.remove(mUserAllPaths.size() - 1);
        }
        invalidate();
    }

    /**
     * Re-adds the history entry at the position equal to the current list size. Example: history
     * [A,B,C] and list [A] gives [A,B]. This matches only while the list is a prefix of the
     * history.
     */
    public void redoPath() {
        if (mUserAllPathsAlways.size() > mUserAllPaths.size()) {
            mUserAllPaths.add(mUserAllPathsAlways.get(mUserAllPaths.size()));
        }
        invalidate();
    }

    /**
     * No redraw is requested here, so the image appears on the next frame.
     */
    public void addBackgroudImage(Bitmap bitmapback) {
        mBgBitmap = bitmapback;
    }
    /**
     * 监听工具
     */
    private OnPathToActivityListener onPathToActivityListener;

    /**
     * Sets the mapping onTouchEvent uses for touch points, and the zoom passed to drawing. No
     * redraw is requested.
     */
    public void setScaleAndOffset(float scaleAllScreen, float offsetX, float offsetY) {
        mScaleAllScreen = scaleAllScreen;
        mOffset.x = offsetX;
        mOffset.y = offsetY;
    }

    public void setOnPathToActivityListener(OnPathToActivityListener onPathToActivityListener) {
        this.onPathToActivityListener = onPathToActivityListener;
    }
}
