package com.calnovia.bimgis.ui.mark.util

private const val QR_SIZE = 100.0f
/**
 * Null until the first QRGenerator is constructed.
 */
internal var sSize: Int? = null
