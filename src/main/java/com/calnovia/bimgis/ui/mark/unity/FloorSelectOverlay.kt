package com.calnovia.bimgis.ui.mark.unity

import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.Vector3f

const val KEY_PRECISE_BUILDING = "building"
const val KEY_SELECT_FLOOR = "floor"
const val KEY_CONVERT_INFO = "convertOrgPos"
const val KEY_POLYGON_PROJECTION = "polygonProjection"
const val KEY_SELECT_GLTF = "gltf"
const val KEY_POLYGON_SELECT_FLOOR = "selectFloor"
const val KEY_NE = "ne"
const val KEY_SW = "sw"

/**
 * The height of one floor, in the scene's units.
 */
const val FLOOR_HEIGHT = 3
/**
 * Unit size per axis for precise-building grid cells.
 */
val DEFAULT_PRECISE_UNIT_LENGTH = Vector3f(.5f, .5f, .5f)
val DEFAULT_FLOOR_UNIT_LENGTH = Vector3f(4f, 4f, 4f)
const val SHOW_GRID = true // 是否显示网格

/**
 * Ratio applied to marker size.
 */
const val MARKER_RATIO = 1f / 3f

const val IN_LOADING_HINT = "正在初始化，请稍候"

/**
 * Semi-transparent blue, alpha 0.3.
 */
val GRID_PRECISE_COLOR: U3DColor = U3DColor.blue().a(.3f)
