/*
 * Base class for the Unity overlay view models. It holds the bridge and an optional converter,
 * provides coordinate helpers, and declares lifecycle hooks that do nothing unless overridden.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import com.calnovia.bimgis.bean.AppLatLng
import com.calnovia.bimgis.bean.BIMBuilding
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.UnityGltfBridge
import com.pelrenex.unitygltf.Vector3f
import com.pelrenex.unitygltf.WGS84Pos

open class ViewModel(val bridge: UnityGltfBridge, val converter: Converter?) {

    fun AppLatLng.toVector3f(): Vector3f {
        // The !! throws if converter is null, so callers check converter first, as drawPolygon
        // does; the altitude is always 0.
        return converter!!.WGS84ToVector3f(WGS84Pos(lat, lng, 0.0))
    }

    fun BIMBuilding.Model.getWGS84Pos(): WGS84Pos {
        return WGS84Pos(modelLat.toDouble(), modelLng.toDouble(), modelHeight.toDouble())
    }

    fun BIMBuilding.Model.getRotate(): Vector3f {
        // Components are taken in X, Z, Y order, so the model's Y and Z rotations swap places.
        return Vector3f(modelRotateX, modelRotateZ, modelRotateY)
    }

    open fun setSelect(floor: Int?) {
    }

    open fun load() {
    }

    open fun destroy() {
    }

    /**
     * 状态储存
     */
    open fun save() {
    }

    open fun onStart(intent: Intent) {

    }

    open fun reset(intent: Intent) {
    }

    open fun putData(intent: Intent) {
    }

}
