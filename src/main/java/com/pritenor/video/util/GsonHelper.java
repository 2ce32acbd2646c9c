/*
 * Holds one lazily created Gson instance behind a double-checked lock, so every caller shares the
 * same converter. The fromJson overloads pass their input straight to Gson and let its exceptions
 * reach the caller. toJson catches any exception and returns an empty string instead.
 */
package com.pritenor.video.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {

    private static GsonHelper instance = null;
    private static final Object lock = new Object();
    private Gson gson = null;

    private GsonHelper() {
        gson = new Gson();
    }

    public static GsonHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GsonHelper();
                }
            }
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }

    /**
     * Takes a reflective Type so that generic targets, such as a parameterised list, keep their
     * element type.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * On failure this prints the stack trace and returns "", so callers cannot tell a failed
     * conversion from an empty result.
     */
    public String toJson(Object source) {
        String json = "";
        try {
            json = gson.toJson(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
