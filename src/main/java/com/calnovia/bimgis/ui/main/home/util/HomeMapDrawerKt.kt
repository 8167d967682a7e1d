@file:JvmName("HomeMapDrawerKt")

package com.calnovia.bimgis.ui.main.home.util

import android.content.Context

/**
 * Converts a dimension resource to whole pixels for the current display density.
 */
fun getPx(ctx: Context, resId: Int) = ctx.resources.getDimensionPixelSize(resId)
