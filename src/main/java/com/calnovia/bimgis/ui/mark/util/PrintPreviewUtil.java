package com.calnovia.bimgis.ui.mark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.calnovia.bimgis.bean.PrintInfo;

/**
 * Draws the grid-code label of a PrintInfo: its texts on the left, the QR image read from qrPath
 * on the right, black on white, in the proportions of the 80 x 60 mm label. The preview is then
 * turned into the smaller picture the printer screen sends (560 dots wide, 8 dots a millimetre).
 */
public class PrintPreviewUtil {

    /** Label width divided by height: 80 mm by 60 mm. */
    private static final float WIDTH_DIV_HEIGHT = 80f / 60f;

    private static final int PREVIEW_WIDTH = 800;
    /**
     * 800 / (4/3) = 600 pixels high.
     */
    private static final int PREVIEW_HEIGHT = Math.round(PREVIEW_WIDTH / WIDTH_DIV_HEIGHT);
    private static final int PRINT_WIDTH = 560;

    private static final int MARGIN = 28;
    private static final int QR_SIZE = 260;
    private static final int TEXT_SIZE = 30;
    private static final int CODE_TEXT_SIZE = 34;
    private static final int ROW_GAP = 16;

    public static float getWidthDivHeight() {
        return WIDTH_DIV_HEIGHT;
    }

    /** The label picture, PREVIEW_WIDTH wide, of the label's proportions. */
    public static Bitmap createPreview(Context context, PrintInfo printInfo) {
        Bitmap bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(Color.BLACK);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        canvas.drawRoundRect(new RectF(10, 10, PREVIEW_WIDTH - 10, PREVIEW_HEIGHT - 10), 16, 16, border);

        // qrLeft = 800 - 28 - 260 = 512, and qrTop = (600 - 260) / 2 = 170, which centres the QR
        // vertically.
        int qrLeft = PREVIEW_WIDTH - MARGIN - QR_SIZE;
        int qrTop = (PREVIEW_HEIGHT - QR_SIZE) / 2;
        // With no path, or a file that does not decode (decodeFile returns null), the right side
        // is left blank.
        Bitmap qr = printInfo.getQrPath() == null ? null : BitmapFactory.decodeFile(printInfo.getQrPath());
        if (qr != null) {
            // No filtering, so the modules keep sharp edges.
            canvas.drawBitmap(qr, null, new Rect(qrLeft, qrTop, qrLeft + QR_SIZE, qrTop + QR_SIZE), null);
            // The QR is not used again, so its pixels are freed at once.
            qr.recycle();
        }

        // The text column runs from MARGIN to a margin short of the QR: 512 - 56 = 456 pixels.
        int textWidth = qrLeft - MARGIN - MARGIN;
        float y = MARGIN;
        // The rows are stacked, and each returns the top of the next. They are not limited to the
        // label height.
        y = drawRow(canvas, "网格码：", printInfo.getIwCode(), CODE_TEXT_SIZE, true, textWidth, y);
        y = drawRow(canvas, "地址：", printInfo.getAddress(), TEXT_SIZE, false, textWidth, y);
        y = drawRow(canvas, "精确位置：", printInfo.getPreciseAddress(), TEXT_SIZE, false, textWidth, y);
        y = drawRow(canvas, "类型：", printInfo.getMarkType(), TEXT_SIZE, false, textWidth, y);
        y = drawRow(canvas, "启用日期：", printInfo.getActiveDate(), TEXT_SIZE, false, textWidth, y);
        y = drawRow(canvas, "管理单位：", printInfo.getDeviceManager(), TEXT_SIZE, false, textWidth, y);
        drawRow(canvas, "维修电话：", printInfo.getRepairContact(), TEXT_SIZE, false, textWidth, y);
        return bitmap;
    }

    /**
     * The picture sent to the printer: the preview scaled to the 560 printed dots, 16 bits a
     * pixel, so it stays small enough to travel in an Intent.
     */
    public static Bitmap getPrintBitmapFromPreview(Bitmap preview) {
        // Height keeps the preview's proportions. For 800 x 600: 600 * 560 / 800 = 420.
        int height = Math.round((float) preview.getHeight() * PRINT_WIDTH / preview.getWidth());
        // RGB_565 uses two bytes a pixel: 560 * 420 * 2 = 470,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(PRINT_WIDTH, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Filtering smooths the 0.7 downscale.
        canvas.drawBitmap(preview, null, new Rect(0, 0, PRINT_WIDTH, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /** Draws "caption value", wrapped to the width; returns the top of the next row. */
    private static float drawRow(Canvas canvas, String caption, String value, int textSize, boolean bold,
                                 int width, float top) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // A null value prints only the caption.
        StaticLayout layout = new StaticLayout(caption + (value == null ? "" : value), paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // save and restore keep this row's translate from shifting the next row.
        canvas.save();
        canvas.translate(MARGIN, top);
        layout.draw(canvas);
        canvas.restore();
        // next top = top + layout height + 16.
        return top + layout.getHeight() + ROW_GAP;
    }
}
