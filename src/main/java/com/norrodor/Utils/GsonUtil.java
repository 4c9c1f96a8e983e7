/*
 * Turns a Json string into an instance of cls, using a new Gson for each call.
 */
package com.norrodor.Utils;

import com.google.gson.Gson;

/**
 * Json转对象
 */
public class GsonUtil {

    public static <T> T JsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
