/*
 * Highlights one selected IWCode on the map with a translucent rectangle over its area, a
 * billboard marker sized from the area's on-screen extent, and a hint marker at its top centre.
 * drawFocusIWCode sets all three and records the code, and the show methods toggle the billboard's
 * info window and the hint in opposite directions. The rectangle and hint are created once and
 * then moved, while the billboard is rebuilt on every draw because its size depends on the current
 * zoom.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.utils.viewToBitmap
import kotlin.math.abs

class FocusIWCodeDrawer(val map: MapView) : LatLngConverter(map.context) {
    private val inflater = LayoutInflater.from(map.context)
    private val aMap = map.map
    private val paint = Paint()

    private var focusIWCodeBillboard: Marker? = null
    private var focusIWCodePolygon: Polygon? = null
    private var hint: Marker? = null
    var iwCode: IWCode? = null
    private var count: Int? = 0

    fun drawFocusIWCode(iwCode: IWCode) {
        this.iwCode = iwCode

        focusIWCodeBillboard?.remove()
        focusIWCodeBillboard = createFocusIWCodeBillboard(iwCode)

        // Created on the first draw, or after clearing, and then reused; later draws only replace
        // its points.
        if (focusIWCodePolygon == null) {
            focusIWCodePolygon = aMap.addPolygon(
                    PolygonOptions()
                            .strokeWidth(0f)
                            .fillColor(Color.parseColor("#770FFF8B"))
            )
        }
        focusIWCodePolygon!!.points = iwCode.getRectToGaoDe()

        focusIWCodeBillboard?.showInfoWindow()
        updateHint(iwCode)
    }

    fun showFocusIWCodeMarkCount(count: Int?, show : Boolean) {
        this.count = count

        focusIWCodeBillboard?.isInfoWindowEnable = show
        if(show) {
            focusIWCodeBillboard?.showInfoWindow()
        }
        else {
            focusIWCodeBillboard?.hideInfoWindow()
        }

        // The hint is visible exactly when the info window is hidden.
        hint?.isVisible = !show
    }

    fun showHint(show : Boolean) {
        hint?.isVisible = show
    }

    fun clearFocusIWCode() {
        focusIWCodeBillboard?.remove()
        focusIWCodePolygon?.remove()
        hint?.remove()

        iwCode = null
        focusIWCodePolygon = null
        hint = null
    }

    fun isInDrawFocusIWCode(iwCode: IWCode): Boolean {
        return this.iwCode?.equals(iwCode) ?: false
    }

    private fun updateHint(iwCode: IWCode) {
        if(hint == null) {
            val resources = map.resources
            val bitmap = getHintBitmap(resources)
            hint = aMap.addMarker(
                    MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            )
            bitmap?.recycle()
        }

        // The hint sits at the north edge's latitude and the centre longitude, the top middle of
        // the rectangle.
        val lng = LatLng(iwCode.neLat, iwCode.centerLng).toGaoDe()

        hint!!.position = lng
    }

    @SuppressLint("InflateParams")
    private fun createFocusIWCodeBillboard(iwCode: IWCode): Marker {
        // Both corners are turned into screen pixels so the billboard can be sized to how large
        // the area looks at the current zoom.
        val neLatLng = aMap.projection.toScreenLocation(LatLng(iwCode.neLat, iwCode.neLng).toGaoDe())
        val swLatLng = aMap.projection.toScreenLocation(LatLng(iwCode.swLat, iwCode.swLng).toGaoDe())

        val view = inflater.inflate(R.layout.marker_billboard1, null, false)
        // Requires iwcode to be non-null with at least four characters; otherwise this throws.
        val iwCodeText = iwCode.iwcode!!.substring(0, 4)
        view.findViewById<TextView>(R.id.billboard1).text = iwCodeText

        // Example: corners 300 px apart horizontally and 240 px apart vertically give a width of
        // 150 and, below, a height of 80.
        val maxWidth = (abs(neLatLng.x - swLatLng.x) / 2f).toInt()
        paint.textSize = getTextSize(iwCodeText, maxWidth)
        view.findViewById<TextView>(R.id.billboard1).setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)
        val billboardHeight = (abs(neLatLng.y - swLatLng.y) / 3f).toInt()
        val bitmap =
                viewToBitmap(view, maxWidth, billboardHeight)

        // Screen y grows downward, so adding the height to the north edge places the point inside
        // the rectangle, and anchor (0, 1) puts the icon's bottom-left corner there.
        val billboardPosition = Point(
                (neLatLng.x + swLatLng.x) / 2,
                neLatLng.y + billboardHeight)

        val position = aMap.projection.fromScreenLocation(billboardPosition)

        return aMap.addMarker(
                MarkerOptions()
                        .anchor(0f, 1f)
                        .alpha(0.8f)
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    private fun getTextSize(text: String, width: Int): Float {
        val minTextSize = getPx(ctx, R.dimen.w10dp)
        val maxTextSize = getPx(ctx, R.dimen.w24dp)

        var result = minTextSize.toFloat()
        // Steps up one pixel at a time and keeps the last size whose text still fits; if even the
        // minimum is too wide, the minimum is returned anyway.
        for (textSize in minTextSize..maxTextSize) {
            paint.textSize = textSize.toFloat()
            val textWidth = paint.measureText(text)
            if(textWidth > width ) {
                break
            }

            result = paint.textSize
        }

        return result
    }
}
