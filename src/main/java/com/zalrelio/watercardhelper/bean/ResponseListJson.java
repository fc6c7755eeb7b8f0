/*
 * Generic envelope for a server reply whose data is a list; fromJson parses it with the element
 * type given at run time.
 */
package com.zalrelio.watercardhelper.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 列表应答: {"status":…, "msg":…, "data":[…]}
 */
public class ResponseListJson<T> {
    private int status;
    private String msg;
    private List<T> data;

    /**
     * @param clazz 列表元素的类型
     */
    public static ResponseListJson fromJson(String json, Class clazz) {
        // Builds ResponseListJson<clazz> so each list element is created as clazz; the list itself
        // has no getter here, and only status and msg are readable.
        return new Gson().fromJson(json, TypeToken.getParameterized(ResponseListJson.class, clazz).getType());
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
