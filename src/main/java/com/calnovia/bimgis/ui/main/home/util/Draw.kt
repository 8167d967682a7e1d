/*
 * Holds the shared animation duration and loads the hint image, scaled to an expected size within
 * a tolerance.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.zalvibex.util.core.BitmapUtil
import com.calnovia.bimgis.R

const val ANIMATION_DURATION = 1500L

// 提示
internal fun getHintBitmap(r: Resources): Bitmap? {
    val srcBmp = BitmapFactory.decodeResource(r, R.mipmap.ic_focusiwcode2)
    val bitmap: Bitmap? = BitmapUtil.scaleBitmapByHeight(
            srcBmp,
            r.getDimensionPixelSize(R.dimen.w65dp), // 预期的宽度
            r.getDimensionPixelSize(R.dimen.w258dp), // 预期的高度
            r.getDimensionPixelSize(R.dimen.w74dp)   // 能接受的误差
    )

    // The source is recycled once scaling returns; callers only use the scaled result, which may
    // be null.
    srcBmp.recycle()

    return bitmap
}
