package com.calnovia.bimgis.ui.main.home.util

/**
 * This constant is private to the file and is not referenced here.
 */
private const val ENLARGE_SPEED = 1
