package com.calnovia.bimgis.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Lays out a detached view at exactly width x height px and draws it into a new bitmap; a size of 0
 * (a degenerate projection) is drawn as 1 px, since a bitmap cannot be empty.
 */
fun viewToBitmap(view: View, width: Int, height: Int): Bitmap {
    val w = width.coerceAtLeast(1)
    val h = height.coerceAtLeast(1)
    // EXACTLY forces the size whatever the view's layout params say; without measure and layout a
    // detached view is 0 x 0 and draws nothing.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, w, h)
    // 4 bytes per px, so 1000 x 1000 takes about 4 MB.
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}
