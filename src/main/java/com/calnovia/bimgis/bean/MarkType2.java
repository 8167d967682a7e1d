/*
 * Holds a mark type group with its child types, plus a flag the screen uses to track whether the
 * group is selected.
 */
package com.calnovia.bimgis.bean;

import java.util.List;

/**
 * 标记类型（两级）：{poiTypeName, children[{poiTypeId, poiTypeName}]}；choosed 只在本地记录选中状态
 */
public class MarkType2 {
    private String poiTypeName;
    private List<MarkChild> children;
    /**
     * transient keeps the flag out of Java serialization, so it is false again on any deserialized
     * group.
     */
    private transient boolean choosed;

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public List<MarkChild> getChildren() {
        return children;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * The child has setters, so code can build or edit one locally; the group's name and children
     * have none.
     */
    public static class MarkChild {
        private int poiTypeId;
        private String poiTypeName;

        public int getPoiTypeId() {
            return poiTypeId;
        }

        public void setPoiTypeId(int poiTypeId) {
            this.poiTypeId = poiTypeId;
        }

        public String getPoiTypeName() {
            return poiTypeName;
        }

        public void setPoiTypeName(String poiTypeName) {
            this.poiTypeName = poiTypeName;
        }
    }
}
