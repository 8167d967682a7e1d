/*
 * Downloads glTF building models, launches them into the Unity scene and switches which ones are
 * shown per floor. setGltfOriginData must run first to fill models and the download list.
 * displayAllGltf or displayFloorGltf then sets loadFilter and starts the downloader, whose
 * completion callback calls launchGltf with that filter. launchGltf adds each filtered model to
 * the gltf manager and keys it by modelId in gltfHashMap, and the manager's load listener reports
 * launch progress and then applies positions. modelId holds the selected model, which save and
 * putData use.
 */
package com.calnovia.bimgis.ui.mark.unity

import android.content.Intent
import android.text.TextUtils
import com.zalvibex.util.core.Checker
import com.calnovia.bimgis.bean.BIMBuilding
import com.calnovia.bimgis.utils.GltfDownLoader
import com.pelrenex.unitygltf.Converter
import com.pelrenex.unitygltf.Gltf
import com.pelrenex.unitygltf.GltfManager
import com.pelrenex.unitygltf.UnityGltfBridge

class GltfViewModel(bridge: UnityGltfBridge, converter: Converter?) : ViewModel(bridge, converter) {
    var gltfDownLoader: GltfDownLoader? = null
        set(value) {
            // The callback is attached before the field is assigned, and its completion launches
            // through the captured downloader rather than the field.
            value?.setGltfDownLoadCallBack(object : GltfDownLoader.GltfDownLoadCallBack {
                override fun onDownLoadIndex(index: Int, total: Int) {
                    // index arrives zero-based and is reported one-based, so the first of three
                    // files reports 1 of 3.
                    onLoadListener?.onLoadGltfCursor(index + 1, total)
                }

                override fun onDownLoadAll() {
                    inDownloading = false
                    onLoadListener?.onAllLoadFinish()
                    value?.let {
                        // Uses models and loadFilter as they are when the download ends, so a
                        // display call made in between changes what is launched.
                        launchGltf(models, it, loadFilter)
                    }
                }
            })
            field = value
        }
    var inLaunching = false

    var inDownloading = false

    private var models: List<BIMBuilding.Model>? = null

    // Rewrites the legacy host to the current one
    private fun fixUrl(url: String): String {
        return if (url.contains("legacy-host.example")) url.replace("legacy-host.example", "current-host.example") else url
    }

    private var gltfInfoList: List<GltfDownLoader.GltfInfo>? = null

    fun setGltfOriginData(bimBuilding: BIMBuilding) {
        models = bimBuilding.models
        // Built in the same order as models, so floor n maps to index n-1 in both lists, which
        // displayFloorGltf relies on.
        gltfInfoList = models?.map {
            GltfDownLoader.GltfInfo().apply {
                gltfUrl = it.gltfUrl
                gltfId = it.gltfId.toString()
                gltfName = it.gltfName
            }
        }
    }

    //可以筛选的器件列表
    private var loadFilter: HashSet<String> = HashSet()
    fun displayAllGltf() {
        loadFilter.clear()
        models?.forEach {
            loadFilter.add(it.modelId)
        }
        startDownloadGltf(gltfInfoList)

    }

    private fun startDownloadGltf(gltfInfo: List<GltfDownLoader.GltfInfo>?) {
        gltfDownLoader?.apply {
            setDownLoadGltfs(gltfInfo)
            inDownloading = true
            downLoadGltf()
        }
    }

    fun displayFloorGltf(selectFloor: Int) {
        getModelDataFromFloor(selectFloor)?.apply {
            // Inside apply, modelId is the floor model's id, so a floor whose model is already
            // launched is skipped with no download.
            if (gltfHashMap.containsKey(modelId))
                return
            // Example: floor 2 downloads only gltfInfoList[1] and narrows the filter to that one
            // model.
            if (Checker.isIndexValid(gltfInfoList, selectFloor - 1)) {
                gltfInfoList?.let {
                    loadFilter.clear()
                    loadFilter.add(modelId)
                    startDownloadGltf(listOf(it[selectFloor - 1]))
                }
            }
        }
    }

    interface OnLoadListener {
        fun onLoadGltfCursor(curGltfIndex: Int, totalGltfCount: Int)
        fun onAllLoadFinish()
        fun onLaunchGltfCursor(curGltfIndex: Int, totalGltfCount: Int)
        fun onAllLaunchFinish()
    }

    private val gltfHashMap = HashMap<String, Gltf>()
    private var modelId: String? = null
    var onLoadListener: OnLoadListener? = null

    init {
        bridge.gltfManager.setGltfLoadListener(object : GltfManager.OnGltfLoadListener {
            private var loadCursor = 0
            override fun onLoadStart() {
                inLaunching = true
                loadCursor = 1
                onLoadListener?.onLaunchGltfCursor(loadCursor, loadFilter.size)
            }

            override fun onLoadEnd(id: String?) {
                // Example with three filtered models: start reports 1 of 3, and the ends report 2,
                // 3 and then 3 because of the clamp.
                loadCursor++
                // The last model's end would count one past the total.
                onLoadListener?.onLaunchGltfCursor(minOf(loadCursor, loadFilter.size), loadFilter.size)
            }

            override fun onAllLoadFinish() {
                inLaunching = false
                onLoadListener?.onAllLaunchFinish()

                // With no floor selected yet, the first model becomes the selection used by save
                // and putData.
                if (TextUtils.isEmpty(modelId)) {
                    modelId = models?.firstOrNull()?.modelId
                }

                // Position and rotation are written only after every load finishes, and only for
                // models that have a scene object.
                models?.forEach { model ->
                    gltfHashMap[model.modelId]?.let {
                        it.pos = converter!!.WGS84ToVector3f(model.getWGS84Pos())
                        it.rotate = model.getRotate()
                    }
                }
            }
        })
    }

    fun launchGltf(models: List<BIMBuilding.Model>?, gltfDownLoader: GltfDownLoader, loadFilter: HashSet<String>) {
        converter ?: return
        this.models = models
        val gltfManager = bridge.gltfManager
        gltfManager.addSlotLimit = 7
        models?.filter {
            loadFilter.contains(it.modelId)
        }?.forEach {
            val url = fixUrl(it.gltfUrl)
            //查询缓存
            val localPath = gltfDownLoader.getFilePath(it.gltfUrl)
            // Launching the same modelId again first removes its earlier scene object.
            gltfHashMap[it.modelId]?.remove()
            // A null or empty cached path falls back to loading from the network.
            val gltf = if (!TextUtils.isEmpty(localPath)) {
                gltfManager.addGltfFromFile(it.modelId, localPath)
            } else {
                gltfManager.addGltfFromNet(it.modelId, url)
            }
            gltfHashMap[it.modelId] = gltf
        }
    }

    private fun getModelDataFromFloor(floor: Int?): BIMBuilding.Model? {
        floor ?: return null
        // Floors are one-based: floor 1 maps to models[0], and a null or out-of-range floor yields
        // null.
        return if (Checker.isIndexValid(models, floor - 1))
            models!![floor - 1]
        else
            null
    }

    override fun setSelect(floor: Int?) {
        val curModel = getModelDataFromFloor(floor)
        gltfHashMap.values.forEach {
            // With no matching floor every model is shown; otherwise only the model whose id
            // equals the floor's modelId.
            it.show(curModel?.run { modelId == it.id } ?: true)
        }
        curModel?.let {
            modelId = it.modelId
        }
    }

    override fun onStart(intent: Intent) {
        // Scene objects are removed before the map is cleared, so a later launch adds everything
        // again.
        gltfHashMap.values.forEach {
            it.remove()
        }
        gltfHashMap.clear()
    }

    override fun save() {
        gltfHashMap.forEach {
            // Only the selected model stays visible.
            it.value.show(TextUtils.equals(it.key, modelId))
        }
    }

    override fun load() {
        gltfHashMap.values.forEach {
            it.show(true)
        }
    }

    override fun putData(intent: Intent) {
        // Nothing is added when no model is selected or the selected one was never launched.
        val gltf = gltfHashMap[modelId]
        if (gltf != null)
            intent.putExtra("gltf", gltf)
    }

    override fun destroy() {
        gltfDownLoader?.apply {
            destroy()
        }
    }
}
