/*
 * Shows one image full screen on a black background, scaled to fit, and closes on a tap. start
 * passes the local path or URL as an intent extra, and onCreate reads it back and hands it to
 * Glide.
 */
package com.zalvibex.image.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 全屏查看一张图片（本地路径或网址），点击关闭。
 */
public class ImageViewer extends Activity {
    private static final String KEY_PATH = "path";

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ImageViewer.class).putExtra(KEY_PATH, path);
        // Starting an activity from a non-Activity context, such as the Application, requires a
        // new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra(KEY_PATH)).into(image);
    }
}
