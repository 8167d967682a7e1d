package com.pelrenex.unitygltf;

/**
 * 管理类
 * 网格管理类
 * 多面体管理类
 */
abstract class Manager {

    /** 释放资源 */
    abstract void onDestroy();
}
