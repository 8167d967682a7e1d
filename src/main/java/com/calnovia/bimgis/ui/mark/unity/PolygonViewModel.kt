/*
 * Draws one floor-split polygon in the Unity scene and controls its visibility. drawPolygon must
 * run with a non-null converter before the other methods have any effect, because each of them
 * acts on the stored polygon and does nothing while it is null. setSelect records the chosen
 * floor, which putData later writes to the Intent together with the polygon.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import com.calnovia.bimgis.bean.AppLatLng
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.Polygon
import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.UnityGltfBridge
import com.pelrenex.unitygltf.Vector3f

class PolygonViewModel(bridge: UnityGltfBridge, converter: Converter?) : ViewModel(bridge, converter) {
    private var polygon: Polygon? = null
    private var selectFloor: Int? = null
    private val _polygonNotSelectColor: U3DColor = U3DColor.yellow()
    private val _frameNotSelectColor: U3DColor = U3DColor.red()

    /**
     * 绘制多边形
     * @param polygonData List<AppLatLng>?
     */
    fun drawPolygon(id: String, polygonData: List<AppLatLng>?, floorCount: Int) {
        // Both early returns leave any earlier polygon untouched.
        if (converter == null) return
        if (polygonData == null) return
        val data = polygonData.map { it.toVector3f() }
        // Points sit at height 0 and the whole shape is raised 0.2 on y; each new call replaces
        // the stored reference.
        polygon = bridge.polygonManager.addPolygon(id, data, 3f, floorCount).apply {
            this.translate = Vector3f(0.0F, 0.2F, 0.0F)
        }
        polygon?.frameColor = _frameNotSelectColor
        polygon?.color = _polygonNotSelectColor
    }

    override fun setSelect(floor: Int?) {
        polygon?.let {
            val totalFloor = it.totalFloor
            // The range includes totalFloor, and floor is one-based: floor 2 shows only index 1,
            // while a null floor shows every index.
            for (i in 0..totalFloor) {
                it.setFloorShow(i, floor == null || i == floor - 1)
            }
        }
        selectFloor = floor
    }

    override fun save() {
        polygon?.show(false)
    }

    override fun load() {
        polygon?.show(true)
    }

    override fun reset(intent: Intent) {
        polygon?.remove()
    }

    override fun putData(intent: Intent) {
        polygon?.let {
            intent.putExtra("polygonProjection", it)
        }
        selectFloor?.let {
            intent.putExtra("selectFloor", it)
        }
    }

}
