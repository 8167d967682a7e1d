package com.calnovia.bimgis.ui.mark.unity

//工程模型标注城市编码级别
const val REQUEST_GEONUM_DEFAULT_LEVEL = 27
