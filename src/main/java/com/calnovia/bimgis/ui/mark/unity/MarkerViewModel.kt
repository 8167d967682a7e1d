/*
 * Places Unity markers for a list of Mark records and tracks which marker is selected. Markers are
 * built only inside the MarkerManager prepared callback, where each Mark's WGS84 position is
 * converted through the converter. The click listener set in init then moves the info window to
 * the tapped marker and enlarges it. The markers list and lastClickMarker are shared between these
 * paths, and the modelId extra is carried from onStart into reset.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import com.google.gson.Gson
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.ServerList
import com.calnovia.bimgis.utils.L
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.Marker
import com.pelrenex.unitygltf.MarkerManager
import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.UnityGltfBridge
import com.pelrenex.unitygltf.WGS84Pos

/**
 * Marker容器
 * @property mm MarkerManager
 */
class MarkerViewModel(bridge: UnityGltfBridge, converter: Converter?, private val prepareListener: () -> Unit) :
    ViewModel(bridge, converter) {
    private var selectMarkId: String? = null
    private var lastClickMarker: Marker? = null
    private val mm: MarkerManager = bridge.markerManager
    private val markers: MutableList<Marker> = mutableListOf()
    private val _markerInfoWindowTopOffset = 40.0F
    private val _markNotSelectSize = 24
    private val _markSelectSize = 32

    /**
     * Marker有效点击范围的比例缩放
     */
    private val _clickValidRangeScale = 1.4F

    init {
        // InfoWindow显示控制
        mm.setOnMarkerClickListener(object : MarkerManager.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker) {

                // Deselect the previously tapped marker first by dropping its info window and
                // shrinking it back to 24. Tapping the same marker again shrinks it here and
                // enlarges it again below.
                lastClickMarker?.removeInfoWindow()
                lastClickMarker?.setSize(_markNotSelectSize, _markNotSelectSize)
                val mark = marker.`object`
                // Only markers whose attached object is a Mark get an info window; any other
                // marker is still enlarged and recorded.
                if (mark is Mark) {
                    // 设置infowindow
                    marker.showInfoWindow("", mark.fixMarkDesc, true)
                    // infowindow偏移
                    marker.setInfoWindowTopOffset(_markerInfoWindowTopOffset)
                }
                lastClickMarker = marker
                lastClickMarker?.setSize(_markSelectSize, _markSelectSize)
            }
        })
        // Unity准备就绪监听
        mm.setOnMarkerManagerPreparedListener(object : MarkerManager.OnMarkerManagerPreparedListener {
            override fun onMarkerManagerPrepared() {
                prepareListener.invoke()
            }
        })
    }

    fun showMark(marks: ServerList<Mark>) {
        // Every previous marker is removed before the converter check, so with a null converter
        // the call only clears these markers.
        markers.forEach {
            it.remove()
        }
        markers.clear()
        // UnityGltfSDK未准备就绪，如果未选中模型，则不添加Mark
        if (converter == null) {
            return
        }
        val markManager = bridge.markerManager
        // This replaces the prepared listener set in init. It still calls prepareListener and then
        // builds the markers, so marks are added only after the manager reports ready.
        markManager.setOnMarkerManagerPreparedListener(object : MarkerManager.OnMarkerManagerPreparedListener {
            override fun onMarkerManagerPrepared() {
                prepareListener()
                marks.data?.forEach {
                    L.i(Gson().toJson(it))
                    val marker = markManager.addMarkerByColor(
                        it.modelId,
                        U3DColor.white(),
                        U3DColor.parseColor(it.color),
                        MARKER_RATIO
                    )
                    // The position comes from lat, lng and modelHeight converted to Unity space;
                    // the earlier return lets converter be used here as non-null.
                    marker.position = converter.WGS84ToVector3f(WGS84Pos(it.lat, it.lng, it.modelHeight))
                    // Attaching the Mark is what lets the click listener read its description.
                    marker.`object` = it
                    marker.setSize(_markNotSelectSize, _markNotSelectSize)
                    marker.setValidClickRangeScale(_clickValidRangeScale)
                    markers.add(marker)
                }
            }
        })
    }

    override fun setSelect(floor: Int?) {
        // Changing floor only hides the open info window; the selected marker and its enlarged
        // size stay.
        lastClickMarker?.removeInfoWindow()
    }

    override fun onStart(intent: Intent) {
        // Kept so that reset can write the same modelId back; it is null when the extra is absent.
        selectMarkId = intent.getStringExtra("modelId")
    }

    override fun reset(intent: Intent) {
        intent.putExtra("modelId", selectMarkId)
    }
}
