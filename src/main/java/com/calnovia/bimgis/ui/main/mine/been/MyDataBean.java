/*
 * DataBean has getters only, so its fields hold whatever the response filled in.
 */
package com.calnovia.bimgis.ui.main.mine.been;

import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.ServerList;

import java.util.List;

/**
 * 我的数据（getMyPoiList）：{code, message, data[{sceneName, pois[Mark]}]}，code 为 200 时成功
 */
public class MyDataBean extends ServerList<MyDataBean.DataBean> {

    public static class DataBean {
        private String sceneName;
        private List<Mark> pois;

        public String getSceneName() {
            return sceneName;
        }

        /**
         * Null, not an empty list, when a scene came without a pois array.
         */
        public List<Mark> getPois() {
            return pois;
        }
    }
}
