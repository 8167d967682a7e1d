/*
 * Base activity with helpers that fill in a shared title bar found by fixed view ids: title text
 * and colour, a back button, and a right-hand text or image action. Each helper does nothing when
 * the current layout lacks that view, so layouts without the title bar are unaffected. The
 * resource-id and listener-only overloads funnel into the String versions.
 */
package com.calnovia.bimgis.base;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseActivity;
import com.calnovia.bimgis.R;

public abstract class BaseActivity extends AbsBaseActivity {

    /**
     * 设置 AppTitle 的内容
     */
    protected void setAppTitle(String title) {
        setAppTitle(title, -1);
    }

    protected void setAppTitleColor(@ColorInt int color) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setTextColor(color);
        }
    }

    protected void setAppTitle(@StringRes int title) {
        setAppTitle(title, -1);
    }

    protected void setAppTitle(@StringRes int title, int maxEms) {
        setAppTitle(getString(title), maxEms);
    }

    /**
     * @param title  标题内容
     * @param maxEms 最大显示让字数，-1 不做处理
     */
    protected void setAppTitle(String title, int maxEms) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
            // -1 leaves the view's sizing alone. Any other value caps the width in ems and
            // switches to single-line mode with an end ellipsis, e.g. 8 cuts a longer title to
            // about eight em widths followed by an ellipsis. A later call with -1 does not undo an
            // earlier limit.
            if (maxEms != -1) {
                tvTitle.setMaxEms(maxEms);
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                tvTitle.setSingleLine(true);
            }
        }
    }

    protected void setAppTitleRightImg(@DrawableRes int imgRe, View.OnClickListener listener) {
        ImageView imageView = (ImageView) findViewById(R.id.tv_TitleRightImg);
        if (imageView != null) {
            imageView.setImageResource(imgRe);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
        }
    }

    protected void setAppTitleBack(View.OnClickListener listener) {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    /**
     * 设置标题栏返回键 -- 回退上一页
     */
    protected void setAppTitleBack() {
        setAppTitleBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void hideAppTitleBack() {
        View back = findViewById(R.id.back);
        if (back != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            back.setVisibility(View.INVISIBLE);
        }
    }

    protected void setAppTitleRight(String title, View.OnClickListener listener) {
        setAppTitleRight(title);
        // Visibility and the listener are set even when the title is empty, which lets the
        // listener-only overload show a right-hand action with the layout's own text.
        TextView tvRight = (TextView) findViewById(R.id.tv_TitleRight);
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(listener);
        }
    }

    protected void setAppTitleRight(String title) {
        TextView tvRight = (TextView) findViewById(R.id.tv_TitleRight);
        if (tvRight != null && !TextUtils.isEmpty(title)) { // 为空时保留布局中原有的文字
            tvRight.setText(title);
        }
    }

    protected void setAppTitleRight(@StringRes int titleRight, View.OnClickListener listener) {
        setAppTitleRight(getString(titleRight), listener);
    }

    protected void setAppTitleRight(View.OnClickListener listener) {
        // The null reaches the TextUtils.isEmpty check in the one-argument setter, so the text
        // from the layout is kept.
        setAppTitleRight(null, listener);
    }
}
