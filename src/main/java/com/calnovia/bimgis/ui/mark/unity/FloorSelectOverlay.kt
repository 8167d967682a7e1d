/*
 * Runs the floor-selection step of marking a building in the 3D viewer. setStartIntent reads a
 * Building from the intent, builds the Converter and ViewModelSet from the building's centre or
 * first model position, and asks the server for building details. A BIM building gets image/label
 * mode switching and its glTF models, while a grid building gets its polygon and grid. Floor picks
 * from the indicator go to the view models and load that floor's marks. Once models are ready,
 * confirmMark packs the floor, origin, building and bounds into an intent for the
 * precise-selection overlay.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioGroup

import com.zalvibex.net.ApiCallBack
import com.zalvibex.util.core.Checker
import com.zalvibex.util.core.ToastUtil
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.BIMBuilding
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.bean.Mark
import com.calnovia.bimgis.bean.ServerList
import com.calnovia.bimgis.ui.mark.ImagePreciseFragment
import com.calnovia.bimgis.utils.GltfDownLoader
import com.calnovia.bimgis.widget.FloorIndicator
import com.calnovia.bimgis.widget.SelectSceneWidget
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.U3DColor
import com.pelrenex.unitygltf.Vector3f
import com.pelrenex.unitygltf.UnityGltfPlayer
import com.pelrenex.unitygltf.WGS84Pos

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * These intent keys are shared across overlays. confirmMark writes the literals "floor",
 * "convertOrgPos", "sw" and "ne", which equal KEY_SELECT_FLOOR, KEY_CONVERT_INFO, KEY_SW and
 * KEY_NE, and KEY_BUILDING equals KEY_PRECISE_BUILDING.
 */
const val KEY_PRECISE_BUILDING = "building"
const val KEY_SELECT_FLOOR = "floor"
const val KEY_CONVERT_INFO = "convertOrgPos"
const val KEY_POLYGON_PROJECTION = "polygonProjection"
const val KEY_SELECT_GLTF = "gltf"
const val KEY_POLYGON_SELECT_FLOOR = "selectFloor"
const val KEY_NE = "ne"
const val KEY_SW = "sw"

/**
 * Height given to each floor when estimating the top of the bounds box in estimateFloorHeight.
 */
const val FLOOR_HEIGHT = 3
val DEFAULT_PRECISE_UNIT_LENGTH = Vector3f(.5f, .5f, .5f)
val DEFAULT_FLOOR_UNIT_LENGTH = Vector3f(4f, 4f, 4f)
const val SHOW_GRID = true // 是否显示网格

/**
 * Where a marker's colour lies between its two colours, as addMarkerByColor takes it.
 */
const val MARKER_RATIO = 1f / 3f

const val IN_LOADING_HINT = "正在初始化，请稍候"

val GRID_PRECISE_COLOR: U3DColor = U3DColor.blue().a(.3f)

@SuppressLint("InflateParams")
class FloorSelectOverlay(activity: UnityGltfPlayActivity, overlayContainer: FrameLayout, player: UnityGltfPlayer, overlayData: OverlayData) :
    Overlay(activity, overlayContainer, player, overlayData) {

    //租借的view

    private var indicator: FloorIndicator? = null
    private var rg: RadioGroup? = null
    private var imageFragment: ImagePreciseFragment? = null
    private var selectSceneWidget: SelectSceneWidget? = null
    private var loadingDialog: ProgressDialog? = null

    //活跃类
    private var viewModelSet: ViewModelSet? = null
    private var converter: Converter? = null

    //临时局部或缓存变量
    var building: Building? = null
    // assigned and showed make showBimBuilding set up model data and display all models at most
    // once per overlay. resetConverter makes assignBuilding build a new Converter even when one
    // exists.
    private var assigned = false
    private var showed = false
    private var resetConverter = false

    //范围图
    private var ne: WGS84Pos? = null
    private var sw: WGS84Pos? = null

    // Holds the last concrete floor chosen. It starts at 1 and the all-floors option leaves it
    // unchanged, so confirmMark always has a number.
    var selectFloor = 1

    override fun getOverlay(): View {
        @SuppressLint("InflateParams")
        val overlay = LayoutInflater.from(activity).inflate(R.layout.overlay_floorselect, overlayContainer, false)
        indicator = overlay.findViewById(R.id.floorIndicator)
        indicator?.isEnableAllOption = true
        rg = overlay.findViewById(R.id.rg)
        selectSceneWidget = overlay.findViewById(R.id.selectSceneWidget)
        selectSceneWidget?.selectBrotherSceneListener = {
            switchBrotherScene(it)
        }

        indicator?.setOnFloorSelectListener(object : FloorIndicator.OnFloorSelectListener {
            override fun onFloorSelect(floor: Int) {
                selectFloor(floor)
            }

            override fun onAllSelect() {
                selectFloor(null)
            }
        })
        overlay.findViewById<View>(R.id.markBtn).setOnClickListener {
            confirmMark()
        }
        return overlay
    }

    //null 对应全部
    internal fun selectFloor(floor: Int?) {
        // For null (all floors) the stored floor stays as it was, but null is still passed on, so
        // the view models and the mark request see the actual choice.
        floor?.let {
            selectFloor = floor
        }
        viewModelSet?.setSelect(floor)
        building?.let {
            // Failures are ignored, so the shown marks stay as they were.
            overlayData.requestFloorMarkData(it.sceneId, floor, object : ApiCallBack<ServerList<Mark>> {
                override fun onSuccess(t: ServerList<Mark>) {
                    viewModelSet?.markerViewModel?.showMark(t)
                }

                override fun onFailure(throwable: Throwable?) {
                }
            })
        }
    }

    private fun switchBrotherScene(building: Building) {
        val intent = Intent()
        // reset fills the fresh intent first, and then the new building is put under the key that
        // setStartIntent reads.
        viewModelSet?.reset(intent)
        intent.putExtra(KEY_BUILDING, building)
        setStartIntent(intent)
        // The flag is raised only after setStartIntent returns, so its synchronous assignBuilding
        // keeps the old converter and a later assignBuilding rebuilds it.
        resetConverter = true
    }

    override fun setStartIntent(intent: Intent) {
        // The cast throws if the extra is missing or is not a Building, so callers must put one
        // under KEY_BUILDING.
        building = intent.getParcelableExtra<Parcelable>(KEY_BUILDING) as Building
        val id = building!!.sceneId.toString()
        val type  = building!!.sceneType
        assignBuilding(building)
        selectSceneWidget?.defaultBuilding = building
        viewModelSet?.onStart(intent)
        overlayData.requestBuildingData(id,type, object : OverlayData.BuildingCallback {
            var skip = false

            override fun onFailure(throwable: Throwable?) {
                ToastUtil.showToastShort("网络错误")
            }

            override fun onServerError(msg: String) {
                ToastUtil.showToastShort(msg)
            }

            override fun onBIMBuilding(bimBuilding: BIMBuilding) {
                this@FloorSelectOverlay.building = bimBuilding
                rg?.setOnCheckedChangeListener { _, checkedId ->
                    if (skip) {
                        skip = false
                        return@setOnCheckedChangeListener
                    }
                    val show = checkedId == R.id.image
                    showImage(show)
                    showBimBuilding(bimBuilding, show)
                    // Switching to label mode reloads the marks for the indicator's current
                    // choice.
                    if (checkedId == R.id.label) {
                        indicator?.let {
                            selectFloor(it.selectResult)
                        }
                    }
                }
                // Without thumbnails, the models are displayed at once and the gallery is hidden.
                // Otherwise the gallery is shown and the models are prepared but not displayed
                // until the mode is switched.
                if (Checker.isEmpty(bimBuilding.thumbnails)) {
                    skip = true
                    showBimBuilding(bimBuilding, false)
                    showImage(false)
                } else {
                    showBimBuilding(bimBuilding, true)
                    showImage(true)
                }
            }

            override fun onGridBuilding(gridBuilding: GridBuilding) {
                assignBuilding(gridBuilding)
                requestBounds(gridBuilding.bounds)
                viewModelSet?.polygonViewModel?.apply {
                    drawPolygon(gridBuilding.sceneId, gridBuilding.polygon, gridBuilding.floors)
                    // A grid building starts with its outline drawn and no floor selected.
                    setSelect(null)
                }

            }
        })
        bridge.camera.reset()
    }

    internal fun requestBounds(bound: GridBuilding.Bound) {
        // Without a converter or a building, nothing is requested and the grid stays undrawn.
        if (converter == null || building == null) return
        overlayData.requestIWCodes(mutableListOf(bound.sw, bound.ne)) {
            if (it != null) {
                // Results are read in request order, index 0 for sw and 1 for ne. sw sits at
                // height 0 and ne at the estimated building height, which spans a box over the
                // whole building.
                sw = WGS84Pos(it[0].swLat, it[0].swLng,0.0)
                ne = WGS84Pos(it[1].neLat, it[1].neLng, estimateFloorHeight())
                viewModelSet?.gridViewModel?.drawGrid(sw!!, ne!!)
            }

        }
    }

    // For example, 5 floors give (5 + 1) * 3 = 18.0, and with no building the height is 10.0.
    private fun estimateFloorHeight(): Double {
        return (if (null == building) {
            10
        } else (building!!.floors + 1) * FLOOR_HEIGHT)
        .toDouble()
    }

    internal fun assignBuilding(building: Building?) {
        // The converter origin is the grid centre for grid buildings and the first model's
        // coordinates for BIM buildings. If neither is present, converter and viewModelSet stay
        // null and later view-model calls are skipped through the safe calls.
        if ((converter == null || resetConverter) && building != null) {
            when {
                building is GridBuilding -> {
                    building.bounds?.let {bound->
                        bound.center?.let {
                            initViewModelSetAndConverter(WGS84Pos(it.lat, it.lng,0.0))
                        }
                    }
                }
                building is BIMBuilding -> {
                    if (building.models != null) {
                        building.models?.firstOrNull()?.run {
                            initViewModelSetAndConverter(WGS84Pos(modelLat, modelLng,0f))
                        }

                    }
                }
            }
        }
        this@FloorSelectOverlay.building = building
        building?.run {
            // The indicator offers floors 1 through floors.
            indicator?.setFloor(1, floors)
        }
        // A null floor hides the floor label.
        viewModelSet?.baseViewModel?.updateBaseUI(building, null)
    }

    internal fun showBimBuilding(bimBuilding: BIMBuilding, skipDisplayGltf: Boolean) {
        if (!assigned) {
            assigned = true
            assignBuilding(bimBuilding)
            requestBounds(bimBuilding.bounds)
            viewModelSet?.gltfViewModel?.setGltfOriginData(bimBuilding)
        }
        if (!skipDisplayGltf&&!showed) {
            showed = true
            viewModelSet?.gltfViewModel?.displayAllGltf()
        }
    }

    private fun initViewModelSetAndConverter(wgS84Pos: WGS84Pos) {
        this.converter = Converter(wgS84Pos)
        // converter must be set first because initViewModelSet dereferences it.
        initViewModelSet()
        resetConverter = false
    }

    private fun initViewModelSet() {
        viewModelSet = ViewModelSet(bridge, converter!!)
        viewModelSet?.apply {
            baseViewModel.rootView = overlay
            gridViewModel.showGrid = true
            gltfViewModel.gltfDownLoader = GltfDownLoader(activity)
            // The dialog work is launched on MainScope, whose dispatcher is the main thread. One
            // dialog is created lazily and reused for both download and launch progress, showing
            // the current cursor and the total.
            gltfViewModel.onLoadListener = object : GltfViewModel.OnLoadListener {
                override fun onAllLoadFinish() {
                    MainScope().launch {
                        loadingDialog?.dismiss()
                    }
                }

                override fun onLoadGltfCursor(loadCursor: Int, totalSize: Int) {
                    MainScope().launch {
                        if (loadingDialog == null) {
                            loadingDialog = ProgressDialog(activity)
                        }
                        loadingDialog?.setMessage("正在下载第${loadCursor}个模型文件，总计${totalSize}个")
                        loadingDialog?.show()
                    }

                }

                override fun onAllLaunchFinish() {
                    MainScope().launch {
                        loadingDialog?.dismiss()
                    }
                }

                override fun onLaunchGltfCursor(loadCursor: Int, totalSize: Int) {
                    MainScope().launch {
                        if (loadingDialog == null) {
                            loadingDialog = ProgressDialog(activity)
                        }
                        loadingDialog?.setMessage("正在加载第${loadCursor}个模型文件，总计${totalSize}个")
                        loadingDialog?.show()

                    }
                }
            }

        }

    }

    internal fun showImage(show: Boolean) {
        val fragmentManager = activity.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        if (show) {
            // The fragment is created only while the fragment manager holds no fragments, and
            // later shows reuse imageFragment. This path needs building to be a BIMBuilding with
            // thumbnails.
            if (fragmentManager.fragments.size == 0) {
                imageFragment =
                    ImagePreciseFragment().apply {
                        setGallery((this@FloorSelectOverlay.building!! as BIMBuilding).thumbnails)
                        ft.add(R.id.fragmentContainer, this)
                    }
            } else {
                ft.show(imageFragment!!)
            }
        } else {
            imageFragment?.let {
                ft.hide(it)
            }
        }
        // The zoom buttons follow the image state before the transaction is committed.
        viewModelSet?.baseViewModel?.updateZoomButtonStateByShowImage(show)
        ft.commit()
    }

    private fun confirmMark() {
        val gltfModel = viewModelSet?.gltfViewModel

        if (gltfModel == null) {
            ToastUtil.showToastShort("出现了未知的错误")
            return
        }
        // Marking is refused while models are downloading or launching, or before the view-model
        // set is prepared.
        if (gltfModel.inDownloading || gltfModel.inLaunching || !viewModelSet!!.prepared) {
            ToastUtil.showToastShort("正在初始化，请稍候")
            return
        }

        // Only the chosen floor's models are displayed before the switch to precise selection.
        gltfModel.displayFloorGltf(selectFloor)
        val intent = Intent()
        viewModelSet?.putData(intent)
        intent.putExtra("floor", selectFloor)
        converter?.let {
            intent.putExtra("convertOrgPos", it.orgPos)
        }
        intent.putExtra(KEY_BUILDING, building)
        // Bounds are passed only when both corners are known.
        sw?.let { west ->
            ne?.let { east ->
                intent.putExtra("sw", west)
                intent.putExtra("ne", east)
            }
        }
        switchOverlay(Type.PreciseSelect, intent)
    }

    override fun save() {
        viewModelSet?.save()
    }

    override fun load() {
        activity.apply {
            setAppTitle("精细位置")
            setAppTitleBack()
            // Clears the right-hand title action.
            setAppTitleRight("", null)
        }
        viewModelSet?.load()
    }

    override fun getType(): Type {
        return Type.FloorSelect
    }

    override fun onDestroy() {
        // The view models are released first, and then any progress dialog still showing is
        // dismissed.
        viewModelSet?.destroy()
        loadingDialog?.dismiss()
    }

    companion object {
        const val KEY_MARK_MODEL_ID = "modelId"
        const val KEY_BUILDING = "building"
    }
}
