/*
 * Draws a translucent blue grid over a WGS84 rectangle through the bridge's grid manager, and
 * saves and restores its size, origin and color. drawGrid converts the south-west and north-east
 * corners into grid parameters. save copies the manager's current state into the three fields, and
 * load writes it back, using the manager's own value for any field never saved. Both do nothing
 * while showGrid is false.
 */
package com.calnovia.bimgis.ui.mark.unity

import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.UnityGltfBridge
import com.pelrenex.unitygltf.Vector3
import com.pelrenex.unitygltf.Vector3f
import com.pelrenex.unitygltf.WGS84Pos
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GridViewModel(bridge: UnityGltfBridge, converter: Converter?) : ViewModel(bridge, converter) {

    private val _gridColor = U3DColor.blue().a(0.2f)
    var showGrid = true

    fun drawGrid(sw: WGS84Pos, ne: WGS84Pos) {
        converter ?: return
        // The grid is set up in a coroutine, so drawGrid returns before the grid changes.
        MainScope().launch {
            bridge.gridManager.apply {
                show(true)
                val param = converter!!.rectToGridParam(sw, ne, DEFAULT_FLOOR_UNIT_LENGTH)
                size = param.size
                setOriginPosition(param.gridOrgPos)
                color = _gridColor
                setGridUnitLength(DEFAULT_FLOOR_UNIT_LENGTH.copy())
            }
        }

    }

    private var gridSize: Vector3? = null
    private var orgPos: Vector3f? = null
    private var color: U3DColor? = null

    override fun save() {
        if (!showGrid) return
        bridge.gridManager.apply {
            gridSize = size.copy()
            orgPos = originPos.copy()
            // Qualified because a plain color inside apply names the manager's property, not this
            // field.
            this@GridViewModel.color = color.copy()
        }
    }

    override fun load() {
        if (!showGrid) return
        bridge.gridManager.apply {
            size = gridSize ?: size
            setOriginPosition(orgPos ?: originPos)
            color = this@GridViewModel.color ?: this.color
            // Restoring also clears any grid click listener.
            setOnGridClickListener(null)
            setGridUnitLength(DEFAULT_FLOOR_UNIT_LENGTH)
            show(true)
        }
    }

}
