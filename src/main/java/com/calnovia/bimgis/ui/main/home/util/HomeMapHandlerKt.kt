@file:JvmName("HomeMapHandlerKt")

package com.calnovia.bimgis.ui.main.home.util

const val GAODE_MIN_LEVEL = 20

/**
 * 当前高德代码查询兴趣点对应的geo级别
 */
const val POI_GEO_LEVEL = 25


/**
 * 全球标注模式与非全球模式level的差值
 */
const val GLOBAL_MARK_LEVEL_OFFSET = 5


/**
 * Padding in pixels around bounds when the camera is fitted to them.
 */
private const val LATLNGBOUNDS_PADDING = 50

private const val MARK_LIST_NORMAL = 1
private const val MARK_LIST_DETAIL = 2
private const val MARK_LIST_GLOBAL = 3
