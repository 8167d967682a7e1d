/*
 * Shows a modal loading indicator. The constructor applies the dialog style and blocks dismissal
 * by outside taps, and onCreate inflates the layout and starts its frame animation.
 */
package com.zalvibex.net;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 默认加载进度对话框实现
 */

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context) {
        super(context, R.style.DefaultNetLoadingDialog);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
    }

    private void initializeView() {
        setContentView(R.layout.loading_dialog_layout);
        ImageView iv = (ImageView) findViewById(R.id.loading_ImageView);
        iv.setImageResource(R.drawable.loading_anim);
        // The cast needs loading_anim to resolve to an AnimationDrawable; the lookup only works
        // after setContentView, which is why it comes first.
        AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
        drawable.start();
    }
}
