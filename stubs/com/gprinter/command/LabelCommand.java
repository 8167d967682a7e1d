/*
 * Stand-in for com.gprinter.command.LabelCommand of the Gprinter printer SDK (not served by any
 * public repository). Builds a TSPL label job: each add* appends the TSPL command line it names,
 * and getCommand() returns every byte appended, in call order. Only the members the app calls.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class LabelCommand {

    public enum RESPONSE_MODE {
        ON, OFF, BATCH
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0), OR(1), XOR(2);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    /** Cash drawer pin: F2 is pin 2 (0), F5 is pin 5 (1). */
    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private static final String CRLF = "\r\n";

    private final Vector<Byte> command = new Vector<>();

    public LabelCommand() {
    }

    /** CLS: clears the image buffer. */
    public void addCls() {
        addLine("CLS");
    }

    /** SET TEAR ON/OFF: stops the label at the tear bar after printing. */
    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    /** SET RESPONSE ON/OFF/BATCH: how the printer reports its status back. */
    public void addQueryPrinterStatus(RESPONSE_MODE mode) {
        addLine("SET RESPONSE " + mode.name());
    }

    /** DIRECTION n,m: print direction and mirror image. */
    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addLine("DIRECTION " + direction.value + "," + mirror.value);
    }

    /** SIZE w mm,h mm: label width and height. */
    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    /** GAP m mm,0 mm: gap between labels (the offset is 0). */
    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    /** REFERENCE x,y: origin of the label's coordinates, in dots. */
    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    /**
     * BITMAP x,y,widthBytes,height,mode,data: the bitmap scaled to nWidth dots wide (aspect ratio
     * kept), one bit a dot, rows top to bottom, the left-most dot in the high bit. As TSPL reads
     * the data, a 0 bit prints a dot and a 1 bit leaves it white; dark pixels print, light and
     * transparent ones do not.
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap b) {
        int height = Math.max(1, Math.round((float) b.getHeight() * nWidth / b.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(b, nWidth, height, true);
        int widthBytes = (nWidth + 7) / 8;
        byte[] data = new byte[widthBytes * height];
        int[] row = new int[nWidth];
        for (int r = 0; r < height; r++) {
            scaled.getPixels(row, 0, nWidth, 0, r, nWidth, 1);
            for (int c = 0; c < widthBytes * 8; c++) {
                boolean dot = c < nWidth && isDark(row[c]);
                if (!dot) {
                    data[r * widthBytes + c / 8] |= (byte) (0x80 >> (c % 8));
                }
            }
        }
        if (scaled != b) {
            scaled.recycle();
        }
        addText("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode.value + ",");
        for (byte d : data) {
            command.add(d);
        }
        addText(CRLF);
    }

    /** PRINT m,n: prints m sets of n copies each. */
    public void addPrint(int m, int n) {
        addLine("PRINT " + m + "," + n);
    }

    /** SOUND level,interval: sounds the buzzer. */
    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    /** CASHDRAWER pin,t1,t2: pulses the cash drawer pin. */
    public void addCashdrwer(FOOT foot, int t1, int t2) {
        addLine("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }

    /** Every byte appended so far, in call order. */
    public Vector<Byte> getCommand() {
        return command;
    }

    private static boolean isDark(int argb) {
        if (Color.alpha(argb) < 128) {
            return false;
        }
        int luminance = (Color.red(argb) * 299 + Color.green(argb) * 587 + Color.blue(argb) * 114) / 1000;
        return luminance < 128;
    }

    private void addLine(String line) {
        addText(line + CRLF);
    }

    private void addText(String text) {
        for (byte d : text.getBytes(StandardCharsets.US_ASCII)) {
            command.add(d);
        }
    }
}
