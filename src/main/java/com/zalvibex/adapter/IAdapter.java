/*
 * Declares adapter operations: access to the context and inflater, a raw data list, a processed
 * list built by dataAssignment, and add, reset and remove mutations.
 */
package com.zalvibex.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Package-private, so only types in com.zalvibex.adapter can implement or reference it.
 */
interface IAdapter<T>
{
    //获取上下文
    Context getContext();
    //获取布局加载控制器
    LayoutInflater getInflater();
    //获取未经加工预处理的数据集合
    List<T> getPretreatmentData();
    //添加集合数据
     void addData(List<T> data);
    //修改集合数据
      void resetData(List<T> data);
     //删除集合数据
     void removeData(T data);
     /**
      * When T is Integer, a call like removeData(5) picks this index overload, because an exact
      * int match is chosen before boxing.
      */
     void removeData(int position);
    //添加单个数据
     void addData(T data);
     //获取最终加工数据
    List<T> getData();
     //加工数据
     List<T> dataAssignment(List<T> objs);

}
