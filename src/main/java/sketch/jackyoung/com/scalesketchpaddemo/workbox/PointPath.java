/*
 * Models one item on a sketch canvas: a line, a filled and framed rectangle, a text box or a
 * centred icon, each built from corner points plus pen, width, alpha and text settings.
 * newPointPathInstance creates an item with its first and latest point set; callers then move
 * corners through the setters and savePointToPath and call disPlayPath on each redraw. disPlayPath
 * sets up one reused Paint from the pen type, then branches on draw type and selection, adding
 * frame and handle bitmaps for the selected item. The coPy methods build a duplicate shifted 100
 * units right and down. Shared stroke, text-size and colour tables are static and read from
 * resources when the class loads.
 */
package sketch.jackyoung.com.scalesketchpaddemo.workbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import sketch.jackyoung.com.scalesketchpaddemo.R;

public class PointPath {

    /**
     * Each of the eight pens maps to mPathColors at its ordinal (PEN_1 to index 0); ERASER draws
     * transparent with the CLEAR transfer mode.
     */
    public  static enum PathType{
        PEN_1, PEN_2, PEN_3, PEN_4, PEN_5, PEN_6, PEN_7, PEN_8, ERASER;
    }

    public  static enum PathHandleType{
         NEW,CLOSE,SCALE,SINGLEORLONGPRESS,COPYONE,SCALELEFTTOP
    }

    /**
     * Selects the branch of disPlayPath; LINE strokes between mLeftLinePoint and mRightLinePoint,
     * while the other three treat mFirstPoint and mPrevPoint as opposite corners of an
     * axis-aligned box.
     */
    public  static enum PathDrawType{
        LINE,RECTROOM,RECTTEXT,UNITICON
    }

    /**
     * One shared CLEAR mode: pixels under an eraser stroke are set to transparent whatever the
     * paint colour.
     */
    private static PorterDuffXfermode sClearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Holds only the most recent item; every newPointPathInstance call replaces it.
     */
    private static volatile PointPath mPointPath;

    /**
     * Pixel sizes from eight dimension resources, read through
     * ScreenUtils.getAppLicationByFanshe() at class load, so that call must already work by then.
     * Index 0 is the default width and the frame width; RECTTEXT also looks textSize up here.
     */
    public static final int[] mPenStrock = {
           ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w1dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w2dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w3dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w4dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w5dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w6dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w7dp),
            ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w8dp)
    };

    /**
     * getDimension returns a float and the cast truncates, unlike getDimensionPixelSize above,
     * which rounds.
     */
    public static final int[] mTextStrok={
            (int) ScreenUtils.getAppLicationByFanshe().getResources().getDimension(R.dimen.w24dp),
            (int) ScreenUtils.getAppLicationByFanshe().getResources().getDimension(R.dimen.w26dp),
            (int) ScreenUtils.getAppLicationByFanshe().getResources().getDimension(R.dimen.w28dp),
            (int) ScreenUtils.getAppLicationByFanshe().getResources().getDimension(R.dimen.w30dp)
    };

    //笔的颜色
    public static final int[] mPathColors = {
            Color.argb(128, 73, 245, 168), Color.argb(128, 73, 229, 245), Color.argb(128, 73, 166,245), Color.argb(128, 84, 73, 245),
            Color.argb(128, 40, 36, 37), Color.argb(128, 226, 226, 226), Color.argb(128, 219,88,50), Color.argb(128,129,184,69)
    };

    //框框颜色
    public static final int roomStroke=Color.argb(255,255, 102, 102);

    //文字颜色
    public static final int mTextColors[]={
            Color.argb(255,255, 102, 102), Color.argb(255, 51, 51, 51)
    };

    /**
     * Reassigned on each RECTROOM draw and each selected RECTTEXT draw, so setting it from outside
     * does not change those fills.
     */
    public int roomInside = Color.argb(255, 255, 255, 255);


    /**
     * Latest touch point; for box types the corner opposite mFirstPoint, where the scale handle is
     * drawn.
     */
    private PointF mPrevPoint = null;
    private PointF mFirstPoint = null;
    /**
     * Transient fields are skipped by Java serialization; the paint is recreated lazily and the
     * bitmaps are decoded again on every selected draw.
     */
    private transient Paint mPaint = null;
    private transient Bitmap closeBitmap;
    private transient Bitmap scaleBitmap;
    private transient Bitmap addBitmap;
    private transient Bitmap scaleTran;
    private transient Bitmap uninIcon;

    /**
     * Stay null until set; LINE drawing reads all four corners when selected and the two line
     * points always, so they must be set before a LINE item is drawn.
     */
    private PointF mLeftBottomPoint = null;
    private PointF mRightTopPoint=null;
    private PointF mLeftLinePoint=null;
    private PointF mRightLinePoint=null;

    private String textContent="点击输入文字";//文字的内容
    /**
     * Compared against mPenStrock in RECTTEXT to choose a font size, so it should hold one of
     * those values.
     */
    private int textSize=mPenStrock[0];//文字的大小
    private int textColor=mTextColors[1];//文字的颜色


    /**
     * Chooses between the plain rendering and the one with a frame and handle icons.
     */
    private boolean isChoosed;//是不是当前选择的框

    /**
     * Static, so all items share it; each newPointPathInstance call reloads it from w30dp. It
     * offsets text horizontally in RECTTEXT.
     */
    private static int iconHalfInstance=30;

    private int perGridLong;//每个网格线的比例

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getPerGridLong() {
        return perGridLong;
    }

    public void setPerGridLong(int perGridLong) {
        this.perGridLong = perGridLong;
    }

    public PointF getmLeftBottomPoint() {
        return mLeftBottomPoint;
    }

    public void setmLeftBottomPoint(PointF mLeftBottomPoint) {
        this.mLeftBottomPoint = mLeftBottomPoint;
    }

    public PointF getmRightTopPoint() {
        return mRightTopPoint;
    }

    public void setmRightTopPoint(PointF mRightTopPoint) {
        this.mRightTopPoint = mRightTopPoint;
    }

    public PointF getmLeftLinePoint() {
        return mLeftLinePoint;
    }

    public void setmLeftLinePoint(PointF mLeftLinePoint) {
        this.mLeftLinePoint = mLeftLinePoint;
    }

    public PointF getmRightLinePoint() {
        return mRightLinePoint;
    }

    public void setmRightLinePoint(PointF mRightLinePoint) {
        this.mRightLinePoint = mRightLinePoint;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }



    /**
     * Stroke width in screen pixels; disPlayPath divides it by scaleTo.
     */
    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    public PointF getPrevPoint() {
        return mPrevPoint;
    }

    public PointF getFirstPoint() {
        return mFirstPoint;
    }

    //paint
    private PathType mCurrentType =PathType.PEN_1;//默认第一种画笔
    /**
     * New items draw as lines until setPathDrawType changes this.
     */
    private PathDrawType mCurrentDrawType =PathDrawType.LINE;//默认线段画笔
    //width
    private int currentWidth=mPenStrock[0];//默认第一种笔头
    //alpha
    private int roomAlpha=255;//矩形透明度


    /**
     * Both points refer to the same PointF, so mutating its x or y moves both until one is
     * replaced through savePointToPath or saveFirstPointPath.
     */
    public synchronized static PointPath newPointPathInstance(PointF firstPoint, Context context){
        mPointPath = new PointPath();
        mPointPath.mPrevPoint = firstPoint;
        mPointPath.mFirstPoint=firstPoint;
        iconHalfInstance = (int) context.getResources().getDimension(R.dimen.w30dp);
        return mPointPath;
    }

    /**
     * Every coPy method adds the same 100 to x and y, so a copy keeps the source's shape; for
     * example (50,80) becomes (150,180).
     */
    public void coPyPrevPoint(PointF px){
        mPrevPoint=new PointF(px.x+100f,px.y+100f);
    }

    public void coPyFirstPoint(PointF px){
        mFirstPoint=new PointF(px.x+100f,px.y+100f);
    }

    //复制四点
    public void coPymLeftBottomPoint(PointF px){
        mLeftBottomPoint=new PointF(px.x+100f,px.y+100f);
    }
    public void coPymRightTopPoint(PointF px){
        mRightTopPoint=new PointF(px.x+100f,px.y+100f);
    }
    public void coPymLeftLinePoint(PointF px){
        mLeftLinePoint=new PointF(px.x+100f,px.y+100f);
    }
    public void coPymRightLinePoint(PointF px){
        mRightLinePoint=new PointF(px.x+100f,px.y+100f);
    }

    public PathDrawType getmCurrentDrawType() {
        return mCurrentDrawType;
    }

    public void setPathDrawType(PathDrawType drawType){
        mCurrentDrawType=drawType;
    }

    /**
     * Stores the caller's PointF reference, not a copy; later changes to that object move this
     * corner.
     */
    public void savePointToPath(PointF pointF) {
        mPrevPoint= pointF;
    }

    public void saveFirstPointPath(PointF px){
        mFirstPoint=px;
    }

    /**
     * Paint is fully reset for the pen first, and then each branch overrides style, colour and
     * width for its frame and fill. scaleTo divides stroke widths and icon sizes.
     */
    public void disPlayPath(Canvas canvas, Context context, float scaleTo) {
        if (mPaint == null) {
            mPaint = new Paint();
        }
        int color = ensureColor(mCurrentType);//笔的颜色
        // Colour is irrelevant here because sClearMode removes pixels instead of painting them.
        if (mCurrentType == PathType.ERASER) {//是不是当前橡皮擦
            mPaint.setColor(color);
            mPaint.setXfermode(sClearMode);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setStrokeWidth(currentWidth/scaleTo);
        } else {

            mPaint.setColor(color);
            mPaint.setXfermode(null);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // Pen strokes keep a constant on-screen width, e.g. currentWidth 6 at scaleTo 2 gives
            // 3 canvas units, as in the eraser branch above.
            mPaint.setStrokeWidth(currentWidth/scaleTo);

        }
        // When selected the line is drawn first with the pen settings, because the paint is then
        // switched to the frame colour and width.
        if(mCurrentDrawType ==PathDrawType.LINE){
            if(isChoosed){
                Log.i("Info","=============line with======"+currentWidth);
                canvas.drawLine(mLeftLinePoint.x,mLeftLinePoint.y,mRightLinePoint.x,mRightLinePoint.y,mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(roomStroke);//框框颜色
                mPaint.setStrokeWidth(mPenStrock[0]/scaleTo);
                // Frame runs mFirstPoint → mRightTopPoint → mPrevPoint → mLeftBottomPoint and is
                // closed back to the start, so it may be a rotated quadrilateral, not an
                // axis-aligned box.
                Path path = new Path();
                path.moveTo(mFirstPoint.x, mFirstPoint.y);
                path.lineTo(mRightTopPoint.x, mRightTopPoint.y);
                path.lineTo(mPrevPoint.x, mPrevPoint.y);
                path.lineTo(mLeftBottomPoint.x, mLeftBottomPoint.y);
                path.close();
                canvas.drawPath(path, mPaint);
                // Icons are decoded and rescaled on every draw of a selected item.
                scaleTran=BitmapFactory.decodeResource(context.getResources(),R.mipmap.scale_tran);//平移
                closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.close);
                addBitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.add1);
                scaleBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.scale);
                closeBitmap=getScaleBitmap(closeBitmap,scaleTo);
                addBitmap=getScaleBitmap(addBitmap,scaleTo);
                scaleTran=getScaleBitmap(scaleTran,scaleTo);
                scaleBitmap=getScaleBitmap(scaleBitmap,scaleTo);
                // Scale icon at mPrevPoint, close at mRightTopPoint, add at mLeftBottomPoint, move
                // icon at mFirstPoint; each is shifted by half a bitmap's size to sit on its
                // point.
                canvas.drawBitmap(scaleBitmap,mPrevPoint.x-closeBitmap.getWidth()/2,mPrevPoint.y-closeBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(closeBitmap,mRightTopPoint.x-addBitmap.getWidth()/2,mRightTopPoint.y-addBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(addBitmap,mLeftBottomPoint.x-scaleBitmap.getWidth()/2,mLeftBottomPoint.y-scaleBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(scaleTran,mFirstPoint.x-scaleTran.getWidth()/2,mFirstPoint.y-scaleTran.getHeight()/2,mPaint);
            }else{
                canvas.drawLine(mLeftLinePoint.x,mLeftLinePoint.y,mRightLinePoint.x,mRightLinePoint.y,mPaint);
            }

        }else if(mCurrentDrawType == PathDrawType.RECTROOM){
            // Fill uses white at roomAlpha, and the outline keeps the pen-derived stroke width set
            // above.
            if(isChoosed){//如果是选中的
                mPaint.setStyle(Paint.Style.FILL);
                roomInside = Color.argb(roomAlpha, 255, 255, 255);;
                mPaint.setColor(roomInside);
                canvas.drawRect(new RectF(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y), mPaint);
                mPaint.setColor(roomStroke);//框框颜色
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y, mPaint);
                //添加插图
                closeBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.close);
                scaleBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.scale);
                addBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.add1);
                closeBitmap=getScaleBitmap(closeBitmap,scaleTo);
                addBitmap=getScaleBitmap(addBitmap,scaleTo);
                scaleBitmap=getScaleBitmap(scaleBitmap,scaleTo);
                // The scale, close and add icons land on the box corners (prev.x, prev.y),
                // (prev.x, first.y) and (first.x, prev.y), the three corners other than
                // mFirstPoint.
                canvas.drawBitmap(scaleBitmap,mPrevPoint.x-closeBitmap.getWidth()/2,mPrevPoint.y-closeBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(closeBitmap,mPrevPoint.x-addBitmap.getWidth()/2,mFirstPoint.y-addBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(addBitmap,mFirstPoint.x-scaleBitmap.getWidth()/2,mPrevPoint.y-scaleBitmap.getHeight()/2,mPaint);
                mPaint.setStrokeWidth(2f);
                mPaint.setTextSize(24f);
                mPaint.setColor(roomStroke);//框框颜色
            }else{
                mPaint.setStyle(Paint.Style.FILL);
                roomInside = Color.argb(roomAlpha, 255, 255, 255);;
                mPaint.setColor(roomInside);
                canvas.drawRect(new RectF(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y), mPaint);
                mPaint.setColor(roomStroke);//框框颜色
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y, mPaint);
            }
        }else if(mCurrentDrawType ==PathDrawType.RECTTEXT){
            // Finds the last index whose width equals textSize; no match leaves index 0. If two
            // resources give equal pixel sizes, the later index wins.
            int index = 0;
            for(int i=0;i<mPenStrock.length;i++){
                if(textSize==mPenStrock[i]){
                    index=i;
                }
            }
            // Font size is w18dp in pixels plus 2 per index; textSize equal to mPenStrock[3] gives
            // w18dp + 6 pixels.
            mPaint.setTextSize(ScreenUtils.getAppLicationByFanshe().getResources().getDimensionPixelSize(R.dimen.w18dp)+index*2);
            if(isChoosed){
                mPaint.setStyle(Paint.Style.FILL);
                // Selected text boxes get an opaque white background regardless of roomAlpha.
                roomInside=Color.argb(255,255,255,255);
                mPaint.setColor(roomInside);
                canvas.drawRect(new RectF(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y), mPaint);//画背景
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(roomStroke);//框框颜色
                mPaint.setStrokeWidth(mPenStrock[0]/scaleTo);//框框宽度
                canvas.drawRect(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y, mPaint);//画框框
                //添加插图
                closeBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.close);
                scaleBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.scale);
                addBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.add1);
                closeBitmap=getScaleBitmap(closeBitmap,scaleTo);
                addBitmap=getScaleBitmap(addBitmap,scaleTo);
                scaleBitmap=getScaleBitmap(scaleBitmap,scaleTo);
                canvas.drawBitmap(scaleBitmap,mPrevPoint.x-closeBitmap.getWidth()/2,mPrevPoint.y-closeBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(closeBitmap,mPrevPoint.x-addBitmap.getWidth()/2,mFirstPoint.y-addBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(addBitmap,mFirstPoint.x-scaleBitmap.getWidth()/2,mPrevPoint.y-scaleBitmap.getHeight()/2,mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(2f);
                mPaint.setColor(textColor);
                // Baseline sits halfway down the box and text starts iconHalfInstance right of the
                // left edge; first (100,200) and prev (300,260) give baseline y 230 and x 100 +
                // iconHalfInstance.
                canvas.drawText(textContent,mFirstPoint.x+iconHalfInstance,mFirstPoint.y+(mPrevPoint.y-mFirstPoint.y)/2f,mPaint);
            }else{
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(2f);
                mPaint.setColor(textColor);
                // Unselected text starts iconHalfInstance left of the horizontal centre; the same
                // corners give x 200 − iconHalfInstance.
                canvas.drawText(textContent,mFirstPoint.x+(mPrevPoint.x-mFirstPoint.x)/2f-iconHalfInstance,mFirstPoint.y+(mPrevPoint.y-mFirstPoint.y)/2f,mPaint);
            }
        }else if(mCurrentDrawType ==PathDrawType.UNITICON){
           // Outline settings are applied in both cases, but only the selected branch draws a
           // rectangle; both branches centre the icon on the box midpoint.
           mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(roomStroke);//框框颜色
            mPaint.setStrokeWidth(mPenStrock[0]/scaleTo);//框框宽度
            if(isChoosed){
                canvas.drawRect(mFirstPoint.x, mFirstPoint.y, mPrevPoint.x, mPrevPoint.y, mPaint);//画框框
                uninIcon=BitmapFactory.decodeResource(context.getResources(),R.mipmap.paint_unin_icon);
                uninIcon=getScaleBitmap(uninIcon,scaleTo);
                canvas.drawBitmap(uninIcon,(mPrevPoint.x+mFirstPoint.x)/2f-uninIcon.getWidth()/2,(mPrevPoint.y+mFirstPoint.y)/2f-uninIcon.getWidth()/2,mPaint);
                //添加插图
                closeBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.close);
                addBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.add1);
                scaleBitmap=BitmapFactory.decodeResource(context.getResources(),R.mipmap.scale);
                closeBitmap=getScaleBitmap(closeBitmap,scaleTo);
                addBitmap=getScaleBitmap(addBitmap,scaleTo);
                scaleBitmap=getScaleBitmap(scaleBitmap,scaleTo);
                canvas.drawBitmap(scaleBitmap,mPrevPoint.x-closeBitmap.getWidth()/2,mPrevPoint.y-closeBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(closeBitmap,mPrevPoint.x-addBitmap.getWidth()/2,mFirstPoint.y-addBitmap.getHeight()/2,mPaint);
                canvas.drawBitmap(addBitmap,mFirstPoint.x-scaleBitmap.getWidth()/2,mPrevPoint.y-scaleBitmap.getHeight()/2,mPaint);
            }else{
                // Unselected icons are drawn without frame or handles.
                uninIcon=BitmapFactory.decodeResource(context.getResources(),R.mipmap.paint_unin_icon);
                uninIcon=getScaleBitmap(uninIcon,scaleTo);
                canvas.drawBitmap(uninIcon,(mPrevPoint.x+mFirstPoint.x)/2f-uninIcon.getWidth()/2,(mPrevPoint.y+mFirstPoint.y)/2f-uninIcon.getHeight()/2,mPaint);
            }
        }

    }

    //scale的图
    private Bitmap getScaleBitmap(Bitmap bitmap,float scale){
        int bitHeight=bitmap.getHeight();
        int bitWidth=bitmap.getWidth();

        // Scales by 1/scale about the centre; the pivot does not change createBitmap's output
        // size, so a 60×60 icon at scale 2 becomes 30×30, filtered because the last argument is
        // true.
        Matrix m = new Matrix();
        m.postScale(1f/scale,1f/scale,bitWidth/2,bitHeight/2);//长和宽放大缩小的比例
        bitmap = Bitmap.createBitmap(bitmap,0,0,bitWidth,bitHeight,m,true);
        return bitmap;
    }

    public PathType getmCurrentType() {
        return mCurrentType;
    }

    public int getCurrentWidth() {
        return currentWidth;
    }

    public int getRoomAlpha() {
        return roomAlpha;
    }

    /**
     * Maps PEN_n to mPathColors[n−1] and ERASER to transparent; a PathType constant added without
     * a case here would fall back to opaque white.
     */
    private int ensureColor(PathType pathType) {
        int color = 0xFFFFFFFF;

        switch (pathType) {
            case PEN_1:
                color = mPathColors[0];
                break;
            case PEN_2:
                color = mPathColors[1];
                break;
            case PEN_3:
                color = mPathColors[2];
                break;
            case PEN_4:
                color = mPathColors[3];
                break;
            case PEN_5:
                color = mPathColors[4];
                break;
            case PEN_6:
                color = mPathColors[5];
                break;
            case PEN_7:
                color = mPathColors[6];
                break;
            case PEN_8:
                color = mPathColors[7];
                break;
            case ERASER:
                color = Color.TRANSPARENT;
                break;
        }

        return color;
    }

    /**
     * Takes effect at the next disPlayPath, which picks the colour and, for ERASER, the clear
     * mode.
     */
    public void setCurrentPathType(PathType pathType) {
        mCurrentType = pathType;
    }

    /**
     * Used as the alpha of the RECTROOM fill, passed to Color.argb, which expects 0 to 255.
     */
    public void setCurrentRoomAlpha(int roomAlpha) {
        this.roomAlpha = roomAlpha;
    }

}
