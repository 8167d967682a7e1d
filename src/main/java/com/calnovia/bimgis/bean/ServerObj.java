package com.calnovia.bimgis.bean;

/**
 * {code, message, data} with one object as data
 */
public class ServerObj<T> extends BaseObj {
    private T data;

    /**
     * Null when the reply carried no data, so check isValid first.
     */
    public T getData() {
        return data;
    }
}
