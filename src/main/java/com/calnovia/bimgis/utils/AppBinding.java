package com.calnovia.bimgis.utils;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calnovia.bimgis.consts.AppConsts;

import java.io.File;

/**
 * Binding adapters called by the generated *BindingImpl classes, and directly by screens that show
 * an image.
 */
public class AppBinding {

    /**
     * true shows the view, false removes it from the layout (GONE).
     */
    @BindingAdapter("visible")
    public static void visible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space and the views next to it
        // close the gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Round avatar from a local file, a URL or a Qiniu key; null or empty clears the view.
     */
    @BindingAdapter("avatar")
    public static void avatar(ImageView view, String path) {
        // Glide.with(view) ties the load to the view's lifecycle, and into(view) cancels any
        // earlier load into the same view, so quick rebinding in lists shows the last path only.
        Glide.with(view).load(toModel(path)).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * Image from a local file, a URL or a Qiniu key; null or empty clears the view.
     */
    @BindingAdapter("img")
    public static void img(ImageView view, String path) {
        Glide.with(view).load(toModel(path)).into(view);
    }

    /**
     * Uploads come back as Qiniu keys (e.g. "photo/<md5>"), which are served under QINIU_HOST;
     * absolute paths are local files; anything with a scheme is loaded as it is.
     */
    private static Object toModel(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Checked before "://", so an absolute path is always a local file.
        if (path.startsWith("/")) {
            return new File(path);
        }
        if (path.contains("://")) {
            return path;
        }
        // A key has no leading slash, so one is added: "photo/abc" becomes QINIU_HOST +
        // "/photo/abc".
        return AppConsts.QINIU_HOST + "/" + path;
    }
}
