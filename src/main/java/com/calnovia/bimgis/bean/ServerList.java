package com.calnovia.bimgis.bean;

import java.util.List;

/**
 * {code, message, data} with a list as data
 */
public class ServerList<T> extends BaseObj {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    /**
     * True for a missing list as well as an empty one.
     */
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
