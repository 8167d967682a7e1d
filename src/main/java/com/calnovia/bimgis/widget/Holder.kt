/*
 * Binds one scene row whose item view is itself the TextView showing sceneName: white text on
 * selectBg when selected, black text on white otherwise.
 */
package com.calnovia.bimgis.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.calnovia.bimgis.bean.Building

class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The row layout's root must be a TextView, or this cast throws.
     */
    private val tv = itemView as TextView
    fun show(building: Building, select: Boolean) {
        tv.text = building.sceneName
        tv.setTextColor(if (select) {
            Color.WHITE
        } else {
            Color.BLACK
        })
        tv.setBackgroundColor(if (select){
            selectBg
        } else {
            Color.WHITE
        })
    }
}
