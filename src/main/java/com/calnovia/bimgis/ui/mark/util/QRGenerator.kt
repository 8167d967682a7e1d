/*
 * Encodes a message as a QR bitmap on a background AsyncTask, then saves it to a file named from
 * the current millisecond timestamp. The resulting path, which may be null, is passed to the
 * caller's listener.
 */
package com.calnovia.bimgis.ui.mark.util

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.zalvibex.util.core.BitmapUtil
import com.calnovia.bimgis.utils.L

private const val QR_SIZE = 100.0f
/**
 * Top-level and overwritten by each new instance; the task reads it with !!, which holds because a
 * task is only started through an instance.
 */
internal var sSize: Int? = null

class QRGenerator(private val context: Context) {

    init {
        sSize = BGAQRCodeUtil.dp2px(context, QR_SIZE)
    }

    fun generateQR(message: String, listener: (String?) -> Unit) {
        // This callback runs from onPostExecute, so saving the bitmap and calling the listener
        // both happen on the main thread.
        GenerateQRTask { bitmap ->
            val path: String? = BitmapUtil.saveBitmap(
                    bitmap,
                    System.currentTimeMillis().toString(),
                    context
            )
            L.d("generate qr path:$path")
            listener(path)
        }.execute(message)
    }

    private class GenerateQRTask(private val listener: ((Bitmap) -> Unit))
        : AsyncTask<String, Void, Bitmap>() {

        override fun doInBackground(vararg strings: String): Bitmap {
            val message = strings[0]
            return QRCodeEncoder.syncEncodeQRCode(message, sSize!!)
        }

        override fun onPostExecute(bitmap: Bitmap) {
            super.onPostExecute(bitmap)
            listener(bitmap)
        }
    }
}
