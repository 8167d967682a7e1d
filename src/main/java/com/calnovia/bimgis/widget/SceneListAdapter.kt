/*
 * A RecyclerView adapter that lists Building items in Holder rows and highlights the row whose
 * sceneId equals that of selectBuilding.
 */
package com.calnovia.bimgis.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zalvibex.adapter.AbsRVAdapter
import com.calnovia.bimgis.R
import com.calnovia.bimgis.bean.Building

class SceneListAdapter(ctx: Context) : AbsRVAdapter<Building, Holder>(ctx) {

    var selectBuilding: Building? = null

    override fun onCreateHolder(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): Holder {
        val view = inflater!!.inflate(R.layout.item_scenelist, parent, false)
        return Holder(view)
    }

    override fun bindView(position: Int, viewType: Int, holder: Holder, item: Building, isLast: Boolean) {
        val sceneId = item.sceneId
        // TextUtils.equals returns true for two nulls, so with no selection a row whose sceneId is
        // null is drawn as selected.
        holder.show(item, TextUtils.equals(sceneId, selectBuilding?.sceneId))
    }
}
