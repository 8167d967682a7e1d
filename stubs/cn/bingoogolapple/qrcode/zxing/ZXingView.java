/*
 * Stand-in for cn.bingoogolapple.qrcode.zxing.ZXingView of the BGAQRCode library (not served by
 * any public repository): the camera scanner view of QRActivity's layout (see QRCodeView for what
 * the stand-in does).
 */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
