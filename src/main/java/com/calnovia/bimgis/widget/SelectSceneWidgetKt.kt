package com.calnovia.bimgis.widget

import android.graphics.Color

/**
 * Background of the selected row in the scene list.
 */
internal val selectBg = Color.parseColor("#5378F9")
