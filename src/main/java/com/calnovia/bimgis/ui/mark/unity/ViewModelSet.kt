/*
 * Groups five child view models built from the same bridge and converter, and passes each
 * lifecycle and selection call on to every one of them in the order they were added to modelList.
 * The set holds no data of its own beyond the prepared flag, which turns true once the marker
 * child invokes the callback handed to it.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.UnityGltfBridge

class ViewModelSet constructor(bridge: UnityGltfBridge, converter: Converter?) :
    ViewModel(bridge, converter) {
    val gridViewModel: GridViewModel = GridViewModel(bridge, converter)
    val polygonViewModel: PolygonViewModel = PolygonViewModel(bridge, converter)
    /**
     * Only this callback writes prepared. When MarkerViewModel calls it is up to that class, and
     * nothing here sets the flag back to false.
     */
    val markerViewModel: MarkerViewModel =
        MarkerViewModel(bridge, converter) { this.prepared = true }
    val gltfViewModel: GltfViewModel = GltfViewModel(bridge, converter)
    val baseViewModel: BaseViewModel = BaseViewModel(bridge, converter)

    /**
     * Every override iterates this list, so the add order in init (grid, polygon, marker, gltf,
     * base) is the order in which children are saved, loaded, reset and destroyed.
     */
    private val modelList: MutableList<ViewModel> = ArrayList<ViewModel>()

    var prepared = false
        private set

    init {
        modelList.add(gridViewModel)
        modelList.add(polygonViewModel)
        modelList.add(markerViewModel)
        modelList.add(gltfViewModel)
        modelList.add(baseViewModel)
    }

    override fun save() {
        for (model in modelList) {
            model.save()
        }
    }

    override fun putData(intent: Intent) {
        for (model in modelList) {
            model.putData(intent)
        }
    }

    override fun load() {
        for (model in modelList) {
            model.load()
        }
    }

    override fun onStart(intent: Intent) {
        for (model in modelList) {
            model.onStart(intent)
        }
    }

    override fun reset(intent: Intent) {
        for (model in modelList) {
            model.reset(intent)
        }
    }

    override fun destroy() {
        for (model in modelList) {
            model.destroy()
        }
    }

    override fun setSelect(floor: Int?) {
        for (model in modelList) {
            model.setSelect(floor)
        }
    }
}
