// Stands for Xiaomi Analytics' action (com.xiaomi.analytics), which no registry serves: it keeps the parameters it is given.
package com.xiaomi.analytics;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named action with parameters, in the order they were added. */
public class Action {

    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    protected Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, JSONObject value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return new LinkedHashMap<>(params);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        return name + " " + params;
    }
}
