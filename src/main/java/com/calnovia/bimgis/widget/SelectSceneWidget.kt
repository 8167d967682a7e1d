/*
 * Shows a toggleable list of scenes related to the current building and lets the user jump to one
 * of them. The switch button reveals the list, marks defaultBuilding as selected and asks
 * MarkService for its sibling scenes; callback then loads the result into SceneListAdapter.
 * Tapping a row fetches that scene's full BIM or grid record and passes it to
 * selectBrotherSceneListener. The host must set defaultBuilding before the sibling request can be
 * made.
 */
package com.calnovia.bimgis.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.zalvibex.net.Api
import com.zalvibex.net.ApiCall
import com.zalvibex.util.core.ToastUtil
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.BIMBuilding
import com.calnovia.bimgis.bean.Building
import com.calnovia.bimgis.bean.GridBuilding
import com.calnovia.bimgis.bean.ServerList
import com.calnovia.bimgis.bean.ServerObj
import com.calnovia.bimgis.net.MarkService
import com.calnovia.bimgis.net.SimpleCallback

/**
 * A null context throws here at construction.
 */
class SelectSceneWidget(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {

    private val adapter: SceneListAdapter = SceneListAdapter(context!!)

    val apiCall = ApiCall(context)

    /**
     * Setting this highlights the matching row at once. switchScene also uses it as the scene
     * whose siblings are requested.
     */
    var defaultBuilding: Building? = null
        set(value) {
            field = value
            adapter.selectBuilding = value
            adapter.notifyDataSetChanged()
        }
    var selectBrotherSceneListener: ((Building) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated without attaching it, then added with wrap-content size, so its
        // own root layout params are replaced.
        LayoutInflater.from(context).inflate(R.layout.widget_selectscene, this, false).run {
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        findViewById<ImageView>(R.id.switchScene).setOnClickListener { switchScene() }
        findViewById<RecyclerView>(R.id.sceneList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.sceneList).adapter = adapter
        // A row tap leaves the list open; the fetched record is delivered only through
        // selectBrotherSceneListener.
        adapter.setOnItemClickListener { i -> adapter.getItem(i)?.run { requestBuildingData(this) } }
    }

    private fun requestBuildingData(building: Building) {
        // scene type 0 is a BIM building, 99 a grid building
        when (building.sceneType) {
            Building.BIM -> {
                apiCall.enqueue(Api.getService(MarkService::class.java).getBIMBuilding(building.sceneId), object : SimpleCallback<ServerObj<BIMBuilding>>() {
                    override fun onSuccess(t: ServerObj<BIMBuilding>) {
                        selectBrotherSceneListener?.invoke(t.data)
                    }
                })
            }
            Building.GRID -> {
                apiCall.enqueue(Api.getService(MarkService::class.java).getGridBuilding(building.sceneId), object : SimpleCallback<ServerObj<GridBuilding>>() {
                    override fun onSuccess(t: ServerObj<GridBuilding>) {
                        selectBrotherSceneListener?.invoke(t.data)
                    }
                })
            }
        }
    }

    /**
     * resetData replaces the rows with the response, and a short toast is shown when the response
     * contains no rows.
     */
    val callback: SimpleCallback<ServerList<Building>> = object : SimpleCallback<ServerList<Building>>() {
        override fun onSuccess(t: ServerList<Building>) {
            adapter.resetData(t.data)
            if (adapter.itemCount == 0) {
                ToastUtil.showToastShort("暂无其他场景数据")
            }
        }
    }

    /**
     * Every time the list is opened, a new request is sent. With no defaultBuilding, the list
     * opens showing its previous rows and nothing is fetched.
     */
    private fun switchScene() {
        if (findViewById<RecyclerView>(R.id.sceneList).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.sceneList).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.sceneList).visibility = View.VISIBLE
            adapter.selectBuilding = defaultBuilding
            defaultBuilding?.run {
                apiCall.enqueue(
                    Api.getService(MarkService::class.java).getBrotherSceneList(sceneId),
                    callback
                )
            }
        }
    }
}

/**
 * Background colour of the selected row, used by Holder.
 */
internal val selectBg = Color.parseColor("#5378F9")
