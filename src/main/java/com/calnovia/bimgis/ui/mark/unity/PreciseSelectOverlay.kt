/*
 * Provides the precise-selection overlay, in which the user picks one grid cell over a model or
 * floor plan and confirms it as the marked position. setStartIntent reads the intent and builds
 * the Converter and grid parameters from the sw/ne rectangle. It then draws the grid, either at
 * the model's lowest bounding-box height or at the selected floor's height. load sets up a
 * top-down orthographic camera and the click handling: clicking a cell converts it to WGS84,
 * requests its GeoNum and shows it, and confirm requires that GeoNum. save undoes the visual
 * changes, restoring the model colour that setStartIntent saved.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.zalvibex.net.ApiCallBack
import com.zalvibex.util.core.ToastUtil
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.GeoNum
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.ui.mark.PreciseProjectionEditActivity
import com.calnovia.bimgis.utils.GlideImageLoader
import com.calnovia.bimgis.utils.L
import com.calnovia.bimgis.widget.ConfirmDialog
import com.pelrenex.unitygltf.Camera
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.Gltf
import com.pelrenex.unitygltf.GltfManager
import com.pelrenex.unitygltf.Grid
import com.pelrenex.unitygltf.GridManager
import com.pelrenex.unitygltf.Polygon
import com.pelrenex.unitygltf.Projection
import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.Vector3
import com.pelrenex.unitygltf.Vector3f
import com.pelrenex.unitygltf.WGS84Pos
import com.pelrenex.unitygltf.UnityGltfPlayer
import com.pelrenex.unitygltf.div
import com.pelrenex.unitygltf.plus

import java.io.File

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** 精确选取overlay */
class PreciseSelectOverlay(activity: UnityGltfPlayActivity, overlayContainer: FrameLayout, player: UnityGltfPlayer, overlayData: OverlayData) : Overlay(activity, overlayContainer, player, overlayData) {
    private var gltf:Gltf? = null
    private var projection: Projection? = null
    private var polygonProjection: Polygon? = null
    private var selectFloor: Int? = null
    /**
     * Created in setStartIntent and required by the grid-click handler, which ignores clicks while
     * it is null.
     */
    private var converter: Converter? = null // 选区的坐标转换
    private var selectFloorHeight:Float? = null
    /**
     * Grid size, origin, centre and extent derived from the sw/ne rectangle at
     * DEFAULT_PRECISE_UNIT_LENGTH; used for grid drawing, camera framing and texture placement.
     */
    private var gridP:Converter.GridParam? = null
    private var imageLoader:GlideImageLoader? = null
    var building: Building? = null
        set(value) {
            // A GridBuilding with a floor-plan URL shows the plan as a textured projection;
            // otherwise the polygon is shown with only the selected floor visible.
            if(value is GridBuilding) {
                if(!TextUtils.isEmpty(value.floorPlanUrl)) {
                    polygonProjection?.show(false)
                    drawTexture(value)
                } else {
                    polygonProjection?.let { polygon ->
                        polygon.show(true)
                        selectFloor?.let { floor ->
                            selectFloorHeight = floor * polygon.height
                            val totalFloor = polygon.totalFloor
                            for(i in 0..totalFloor) {
                                // Floors are numbered from 1 but indexed from 0, so floor 3 shows
                                // index 2 and hides every other index from 0 to totalFloor.
                                polygon.setFloorShow(i, i==(floor - 1))
                            }
                        }
                    }
                }
            }
            field = value
        }

    private var grid: Grid? = null
    internal var isShowing = false
    private var compass: View? = null
    private var editBaseProjection: View? = null
    private var gltfColorCopy: U3DColor? = null
    private var confirmDialog: ConfirmDialog? = null
    /**
     * Set once the model's bounding box arrives, so a later load reuses that position instead of
     * the default height of 150.
     */
    private var cPos: Vector3f? = null  // 相机机位
    var geoNum: GeoNum? = null
    var wgS84Pos: WGS84Pos? = null

    override fun getType() = Type.PreciseSelect

    /**
     * The orthographic projection, fixed heading and 90-degree pitch together give a flat north-up
     * view looking straight down onto the grid.
     */
    override fun load() {
        isShowing = true
        activity.setAppTitleBack(object : View.OnClickListener {
            override fun onClick(v: View?) {
                switchOverlay(Type.FloorSelect, null)
            }
        })

        // 先开启正交
        bridge.camera.setProjectionType(Camera.ProjectionType.Orthogonal)
        // 禁止相机水平旋转
        bridge.camera.isEnableFlatRotation = false
        // 最大角度
        bridge.camera.headingMax = 90f
        // 最小角度
        bridge.camera.headingMin = 90f

        // 再调整视角
        bridge.camera.setRotate(Vector3f(90f,0f,0f))

        // 再设置相机机位
        bridge.camera.setPos(cPos ?: Vector3f(0f,150f,0f))

        activity.setAppTitleRight("确定", object : View.OnClickListener {
            override fun onClick(v: View?) {
                confirm()
            }
        })

        bridge.gridManager.setOnGridClickListener(object : GridManager.OnGridClickListener {
            override fun onGridClick(clickGrid: Grid) {
                // Clicks are ignored until setStartIntent has built the converter, and after save
                // has cleared isShowing.
                if(converter != null && isShowing) {
                    // Only one cell is highlighted at a time, so the previous one is removed
                    // first.
                    grid?.remove()
                    bridge.gridManager.drawSingleGridSync(clickGrid.realPos, SINGLE_GRID_COLOR, object : GridManager.OnAddCallback<Grid> {
                        override fun onAdd(grid: Grid) {
                            // The GeoNum lookup starts only after the red cell has been added, and
                            // the new cell replaces the stored grid so save and the info window
                            // act on it.
                            wgS84Pos = converter!!.vector3fToWGS84(clickGrid.realPos)
                            requestGeoNumAndShow(wgS84Pos!!.lat, wgS84Pos!!.lng)
                            this@PreciseSelectOverlay.grid = grid
                        }
                    })
                }
            }
        })

        // camera
        bridge.camera.setOnCameraRotationListener(object : Camera.OnCameraRotationListener {
            override fun onCameraRotationChanged(rotate: Vector3f) {
                compass?.let {
                    // The compass is counter-rotated by the camera's y rotation so it keeps
                    // pointing north.
                    it.rotation = -rotate.y
                }
            }
        })
        // 关闭默认指南针
        bridge.camera.setDefaultCompassEnable(false)

        // 限制相机显示一整个网格区域
        gridP?.let {
            // 允许相机观察到全部网格区域
            bridge.camera.lookAtSphere(it.center, sqrt(it.width.toDouble().pow(2) + it.height.toDouble().pow(2)).toFloat() / 2f, 0f)
        }
    }

    override fun onDestroy() {
        confirmDialog?.dismiss()
    }

    /**
     * Reverses the visual state set up by setStartIntent and the click handler, restoring the
     * saved model colour if one was taken.
     */
    override fun save() {
        isShowing = false
        grid?.removeInfoWindow()
        grid?.remove()
        gltfColorCopy?.let { gltf?.setU3dColor(it) }
        bridge.gridManager.show(false)
        projection?.setShow(false)
    }

    override fun setStartIntent(intent: Intent) {
        gltf = intent.getParcelableExtra<Gltf>("gltf")
        polygonProjection = intent.getParcelableExtra<Polygon>("polygonProjection")

        // -1 marks a missing extra and is turned into null, so the building setter skips floor
        // handling.
        selectFloor = intent.getIntExtra("selectFloor", -1)
        if(selectFloor == -1) selectFloor = null
        building = intent.getParcelableExtra<Building>("building")
        building?.let {
            // Takes effect only if getOverlay has already inflated the button.
            editBaseProjection?.visibility = if(it.sceneType == Building.GRID) View.VISIBLE else View.GONE
        }
        // The intent must carry convertOrgPos, sw and ne; all three are dereferenced with !!.
        intent.getParcelableExtra<WGS84Pos>("convertOrgPos")!!.let {
            converter = Converter(it)
        }

        val sw = intent.getParcelableExtra<WGS84Pos>("sw")
        val ne = intent.getParcelableExtra<WGS84Pos>("ne")
        gridP = converter!!.rectToGridParam(sw!!, ne!!, DEFAULT_PRECISE_UNIT_LENGTH)
        gridP!!.let {
            // Copies are passed because drawGrid overwrites size.y and orgPos.y, and gridP keeps
            // its own values.
            val sizeTmp = it.size.copy()
            val orgPosTmp = it.gridOrgPos.copy()
            if(gltf != null) {
                bridge.gltfManager.getGltfBoxCollider(gltf!!.id, object : GltfManager.OnGltfBoxColliderInfoReceiver {
                    override fun onReceive(min: Vector3f?, max: Vector3f?) {
                        if(min != null && max != null) {
                            // The camera is placed over the box centre, 20 units above its lowest
                            // point; e.g. min (0,0,0) and max (10,30,20) give (5,20,10).
                            cPos = ((min + max)/2f).apply {
                                y = min.y + 20
                            }
                            bridge.camera.setPos(cPos)
                            drawGrid(sizeTmp, orgPosTmp, min.y)
                        }
                    }
                })

                // The model's current colour is saved before being reset, so save can put it back.
                gltfColorCopy = gltf!!.u3dColor.copy()
                gltf!!.resetColor()
            } else {
                drawGrid(sizeTmp, orgPosTmp, selectFloorHeight)
            }
        }

        projection?.setShow(true)
    }

    /**
     * Stores the GeoNum on success, which enables confirm, and shows its last eight characters
     * above the selected cell.
     */
    fun requestGeoNumAndShow(lat: Double, lng: Double) {
        MainScope().launch {
            overlayData.requestGeoNum(lat, lng, object : ApiCallBack<GeoNum> {
                override fun onSuccess(data: GeoNum) {
                    geoNum = data
                    if(!TextUtils.isEmpty(data.geoNum)) {
                        val showText = data.geoNum!!.substring(data.geoNum!!.length - 8)
                        this@PreciseSelectOverlay.grid?.showInfoWindow(showText, "", true)
                    }
                }

                override fun onFailure(throwable: Throwable?) {
                    ToastUtil.showToastShort("网络错误")
                }

            })
        }
    }

    /**
     * A GeoNum exists only after a cell was clicked and its request succeeded; the dialog is
     * created once and reused.
     */
    private fun confirm() {
        if(geoNum == null) {
            ToastUtil.showToastShort("请选择网格")
            return
        }

        if(confirmDialog == null) {
            confirmDialog = ConfirmDialog(activity, "是否标记当前位置", object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    confirmDialog!!.dismiss()
                    activity.confirmPreciseLocation()
                }
            })
        }

        confirmDialog?.show()
    }

    /**
     * The compass button resets the camera to north; the edit button opens the projection editor,
     * which accepts only a GridBuilding.
     */
    override fun getOverlay(): View? {
        return LayoutInflater.from(activity).inflate(R.layout.overlay_preciseselect, overlayContainer, false).apply {
            compass = findViewById(R.id.compass)
            compass?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    bridge.camera.resetNorth()
                }
            })

            editBaseProjection = findViewById(R.id.editBaseProjection)
            editBaseProjection?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if(building !is GridBuilding) {
                        ToastUtil.showToastShort("错误的Building类型")
                        L.e("wrong building type")
                        return
                    }
                    PreciseProjectionEditActivity.start(activity, REQUEST_PRECISE_PROJECTION_EDIT, building as GridBuilding)
                }
            })
        }
    }

    /**
     * Any earlier projection is removed before the new image loads; the new one is created in the
     * loader callback once the file is available.
     */
    private fun drawTexture(building: GridBuilding) {
        if(TextUtils.isEmpty(building.floorPlanUrl)) return

        if(imageLoader == null) imageLoader = GlideImageLoader(activity)
        projection?.remove()

        L.v("load projection:" + building.floorPlanUrl)

        imageLoader!!.loadImage(building.floorPlanUrl) { file: File? ->
            gridP?.let {
                projection = bridge.projectionManager.addProjection(building.sceneId)
                val center = it.center
                // Lifting the centre to 0.2 places the floor-plan texture just above ground level,
                // sized to the grid's width and height.
                center.y = 0.2f
                projection!!.setPosition(center)
                projection!!.setWidth(it.width.toInt())
                projection!!.setHeight(it.height.toInt())
                if(file != null) projection!!.setFilePath(file.absolutePath)
            }
        }
    }

    /**
     * Flattens the grid to a single layer and, when a height is given, moves its origin to that
     * height.
     */
    private fun drawGrid(size:Vector3, orgPos: Vector3f, height: Float? = null) {
        bridge.gridManager.apply {
            show(true)
            setColor(GRID_PRECISE_COLOR)
            size.y = 1
            height?.let {
                orgPos.y = it
            }
            setSize(size)
            setOriginPosition(orgPos)
            setGridUnitLength(DEFAULT_PRECISE_UNIT_LENGTH)
        }
    }
}

/**
 * Request code passed to PreciseProjectionEditActivity.start from the edit button.
 */
private const val REQUEST_PRECISE_PROJECTION_EDIT = 0x112

/**
 * Colour of the single cell highlighted by a click.
 */
internal val SINGLE_GRID_COLOR = U3DColor.red()
