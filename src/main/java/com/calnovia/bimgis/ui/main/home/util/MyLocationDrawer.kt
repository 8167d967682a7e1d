/*
 * Draws the user's position as a marker and asks a map service for the IWCode at that position.
 * The returned code is shown as a billboard below the position, and a blinking hint appears at the
 * top of the code's area. The public draw(LatLng, Int) starts the network request, and its success
 * callback calls draw(LatLng, IWCode), which updates all the markers. Both overloads share the
 * stored latLng to skip repeated work. show toggles the location and billboard markers and is
 * reapplied after each redraw, while hideHint removes the hint for good.
 */
package com.calnovia.bimgis.ui.main.home.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.TextView

import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.Animation
import com.zalvibex.net.Api
import com.zalvibex.net.ApiCall
import com.zalvibex.net.ApiCallBack
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.IWCode
import com.calnovia.bimgis.net.MapService
import com.calnovia.bimgis.utils.viewToBitmap

class MyLocationDrawer(private val mapView: MapView) : LatLngConverter(mapView.context) {
    private val map = mapView.map
    private val context = mapView.context
    private var locationMarker: Marker? = null
    private var billboardMarker: Marker? = null
    private var hintMarker: Marker? = null
    /**
     * Set by hideHint. Once it is true, drawHint returns at once for the rest of this object's
     * life.
     */
    private var dontDrawHintAgain = false
    private val paint = Paint().apply {
        textSize = getPx(context, R.dimen.w28dp).toFloat()
    }

    private val inflater = LayoutInflater.from(mapView.context)
    /**
     * Fixed billboard height and horizontal padding in pixels, read once from dimension resources.
     */
    private val viewHeight2 = getPx(context, R.dimen.w66dp)
    private val padding2 = getPx(context, R.dimen.w6dp)

    var show = true
        private set


    private fun drawHint(iwCode: IWCode) {
        // The hint marker and its animations are created only on first use; later calls only move
        // the marker.
        if (dontDrawHintAgain) return
        if (hintMarker == null) {
            val bitmap = getHintBitmap(mapView.resources)

            hintMarker = map.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)))
            bitmap?.recycle()

            // the hint blinks by alternating a fade-in and a fade-out
            val anim0fTo1f = AlphaAnimation(0f, 1f)
            val anim1fTo0f = AlphaAnimation(1f, 0f)
            anim0fTo1f.duration = ANIMATION_DURATION
            anim1fTo0f.duration = ANIMATION_DURATION
            anim0fTo1f.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart() {}
                override fun onAnimationEnd() {
                    hintMarker?.setAnimation(anim1fTo0f)
                    hintMarker?.startAnimation()
                }
            })
            anim1fTo0f.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart() {}
                override fun onAnimationEnd() {
                    hintMarker?.setAnimation(anim0fTo1f)
                    hintMarker?.startAnimation()
                }
            })
            // Starts the cycle. Each animation's end listener swaps in the other one, so the fade
            // keeps looping while the marker exists.
            hintMarker!!.setAnimation(anim0fTo1f)
            hintMarker!!.startAnimation()
        }

        iwCode.getNE().let { ne ->
            iwCode.getSW().let { sw ->
                hintMarker?.position = LatLng(ne.latitude, (ne.longitude + sw.longitude) / 2f).toGaoDe()
            }
        }
    }

    fun hideHint() {
        dontDrawHintAgain = true
        hintMarker?.remove()
        hintMarker = null
    }

    fun draw(latLngGaoDe: LatLng?, geoLevel: Int?) {
        if (latLngGaoDe == null || geoLevel == null) return
        // Skips both the request and the redraw when neither the position nor the level has
        // changed.
        if (this.latLng == latLngGaoDe && this.geoLevel == geoLevel) return

        this.latLng = latLngGaoDe
        this.geoLevel = geoLevel

        // The service is queried with WGS84 coordinates, while the markers use the GaoDe position
        // that was passed in.
        val pos = latLngGaoDe.toWGS84()
        Api.getService(MapService::class.java).getIWCode(geoLevel, pos.longitude, pos.latitude).apply {
            ApiCall().enqueue(this, object : ApiCallBack<IWCode> {
                override fun onSuccess(res: IWCode) {
                    // Failures and invalid results leave the markers as they were.
                    if (res.isValid) draw(latLngGaoDe, res)
                }

                override fun onFailure(e: Throwable?) {}
            })
        }
    }

    private var latLng: LatLng? = null
    private var iwCode: IWCode? = null
    private var geoLevel: Int? = null

    fun draw(latLngGaoDe: LatLng?, iwCode: IWCode?) {
        // The level overload has already stored this position, so a callback from it passes this
        // check only when the IWCode differs.
        if (this.latLng == latLngGaoDe && this.iwCode == iwCode) return

        this.latLng = latLngGaoDe
        this.iwCode = iwCode


        // Moves the existing location marker if there is one; the marker is created only the first
        // time.
        locationMarker?.run { position = latLngGaoDe }
                ?: run { locationMarker = map.addMarker(MarkerOptions().position(latLngGaoDe).visible(true).zIndex(10f).displayLevel(10).icon(getIcon())) }

        billboardMarker?.run { remove() }
        iwCode?.let {
            latLngGaoDe?.let { pos ->
                billboardMarker = createIWCodeBillboard(it, pos)
            }
            drawHint(it)
        }
        // Reapplies the current visibility, so new markers respect an earlier show(false).
        show(show)
    }

    private fun getIcon(): BitmapDescriptor {
        return with(BitmapFactory.decodeResource(context.resources, R.drawable.ic_location_large)) {
            // Scales both axes by the w38dp pixel size divided by 92. For example, 46 px gives a
            // factor of 0.5.
            val matrix = Matrix().apply { postScale(context.resources.getDimensionPixelSize(R.dimen.w38dp) / 92f, context.resources.getDimensionPixelSize(R.dimen.w38dp) / 92f) }
            Bitmap.createBitmap(this, 0, 0, width, height, matrix, true).also { recycle() }
        }.let {
            BitmapDescriptorFactory.fromBitmap(it).also { _ ->
                it.recycle()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun createIWCodeBillboard(iwCode: IWCode, latLng: LatLng): Marker {

        val view = inflater.inflate(R.layout.marker_billboard2, null, false).also {
            it.findViewById<TextView>(R.id.billboard2).text = iwCode.iwcode
        }

        // The width is the text width, measured with the w28dp paint, plus padding on both sides.
        // For example, 120 px of text with 6 px padding gives 132.
        val width = paint.measureText(iwCode.iwcode).toInt() + padding2 * 2

        val bitmap = viewToBitmap(view, width, viewHeight2)

        return map.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0f)
                .alpha(0.7f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        )
    }

    fun show(show: Boolean = true) {
        this.show = show
        locationMarker?.isVisible = show
        billboardMarker?.isVisible = show
    }

    /**
     * Removes only the location and billboard markers; the hint is removed by hideHint.
     */
    fun remove() {
        locationMarker?.remove()
        billboardMarker?.remove()
    }
}
