/*
 * A dialog with one text field. Tapping confirm passes the field's text and the caller's flag to
 * the listener, hides the keyboard and closes the dialog; tapping cancel only dismisses it.
 */
package com.calnovia.bimgis.widget

import android.content.Context
import android.view.View
import android.widget.EditText

import com.zalvibex.base.AbsBaseDialog
import com.zalvibex.util.core.InputMethodUtil
import com.calnovia.bimgis.R

class QRInputDialog(context: Context, private val listener: (Int, String) -> Unit) : AbsBaseDialog(context) {

    private var et: EditText? = null
    private var flag = 0
    private var org: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.dialog_qrinput
    }

    override fun initView() {
        findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm).setOnClickListener { confirm() }
        et = findViewById(R.id.et)
        if (!org.isNullOrEmpty()) {
            et!!.setText(org)
        }
    }

    /**
     * et stays null until initView has run, so org is also stored and applied there. The flag is
     * returned unchanged to the listener on confirm.
     */
    fun show(flag: Int, org: String?) {
        this.flag = flag
        this.org = org
        et?.setText(org?:"")
        show()
    }

    private fun confirm() {
        listener.invoke(flag, et!!.text.toString())
        InputMethodUtil.closeInputMethodIfVisible(et)
        dismiss()
    }
}
