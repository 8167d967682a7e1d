package com.calnovia.bimgis.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 用于配置 App 使用 Glide 时的设置
 * 配置之后，Glide 生产一个 GlideApp 可以用来方便、高效的使用
 * {@link AppGlideModule }
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
