/*
 * Downloads an image URL through Glide into a local file and hands that file to the caller's
 * callback. A failed load shows a short toast and never calls the callback, so the caller only
 * hears about success.
 */
package com.calnovia.bimgis.utils

import android.content.Context
import com.zalvibex.util.core.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.io.File

class GlideImageLoader(
    val ctx: Context
) {
    fun loadImage(url: String, loadFinishListener: (File?) -> Unit) {
        Glide.with(ctx)
            .download(url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ToastUtil.showToastShort("获取图片失败")
                    // Returning false leaves the failure for Glide to handle as usual after the
                    // toast.
                    return false
                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The file is passed on as given, so the callback has to accept a null file.
                    loadFinishListener(resource)
                    return false
                }

            }).submit()
    }
}
