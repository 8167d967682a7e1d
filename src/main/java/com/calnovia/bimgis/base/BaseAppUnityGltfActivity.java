/*
 * Gives activities built on the Unity glTF base the same title bar helpers as BaseActivity,
 * declared public so they can be called from outside subclasses. Views are found by the same ids,
 * and each helper does nothing when its view is missing from the layout.
 */
package com.calnovia.bimgis.base;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.pelrenex.unitygltf.BaseUnityGltfActivity;

public abstract class BaseAppUnityGltfActivity extends BaseUnityGltfActivity {

    public void setAppTitle(String title) {
        setAppTitle(title, -1);
    }

    public void setAppTitleColor(@ColorInt int color) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
    }

    public void setAppTitle(@StringRes int title) {
        setAppTitle(title, -1);
    }

    public void setAppTitle(@StringRes int title, int maxEms) {
        setAppTitle(getString(title), maxEms);
    }

    public void setAppTitle(String title, int maxEms) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
            // -1 means no length limit; other values cap the width in ems and switch to a single
            // line with an end ellipsis.
            if (maxEms != -1) {
                tvTitle.setMaxEms(maxEms);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setSingleLine(true);
            }
        }
    }

    public void setAppTitleRightImg(@DrawableRes int imgRe, View.OnClickListener listener) {
        ImageView imageView = (ImageView) findViewById(R.id.tv_TitleRightImg);
        if (imageView != null) {
            imageView.setImageResource(imgRe);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
        }
    }

    public void setAppTitleBack(View.OnClickListener listener) {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题栏返回键 -- 回退上一页
     */
    public void setAppTitleBack() {
        // The lambda calls onBackPressed at click time, so a subclass override of it is what runs.
        setAppTitleBack(view -> onBackPressed());
    }

    public void hideAppTitleBack() {
        View back = findViewById(R.id.back);
        if (back != null) {
            // INVISIBLE keeps the button's space in the layout.
            back.setVisibility(View.INVISIBLE);
        }
    }

    public void setAppTitleRight(String title, View.OnClickListener listener) {
        // Text is applied first; the view is then made visible and the listener attached even when
        // the text is null.
        setAppTitleRight(title);
        TextView tvRight = (TextView) findViewById(R.id.tv_TitleRight);
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(listener);
        }
    }

    public void setAppTitleRight(String title) {
        TextView tvRight = (TextView) findViewById(R.id.tv_TitleRight);
        // Unlike BaseActivity, this setter skips only null, so an empty string clears the text.
        if (tvRight != null && title != null) { // the listener-only setter keeps the text
            tvRight.setText(title);
        }
    }

    public void setAppTitleRight(@StringRes int titleRight, View.OnClickListener listener) {
        setAppTitleRight(getString(titleRight), listener);
    }

    public void setAppTitleRight(View.OnClickListener listener) {
        setAppTitleRight(null, listener);
    }
}
