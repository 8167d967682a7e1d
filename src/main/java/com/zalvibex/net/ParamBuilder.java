/*
 * Collects request parameters into a map and leaves out null values; a later put with the same key
 * replaces the earlier value.
 */
package com.zalvibex.net;

import java.util.HashMap;

/**
 * 请求参数构建；值为 null 的参数不放入（Retrofit 的 @FieldMap/@QueryMap 不接受 null 值）
 */
public class ParamBuilder {
    private final HashMap<String, Object> params = new HashMap<>();

    private ParamBuilder() {
    }

    public static ParamBuilder create() {
        return new ParamBuilder();
    }

    public ParamBuilder put(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    public HashMap<String, Object> build() {
        // Returns the builder's own map, not a copy, so later puts still change it.
        return params;
    }
}
