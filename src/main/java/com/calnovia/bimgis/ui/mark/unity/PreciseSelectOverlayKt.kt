package com.calnovia.bimgis.ui.mark.unity

import com.pelrenex.unitygltf.U3DColor

private const val REQUEST_PRECISE_PROJECTION_EDIT = 0x112

/**
 * Color used to draw a single grid cell.
 */
internal val SINGLE_GRID_COLOR = U3DColor.red()
