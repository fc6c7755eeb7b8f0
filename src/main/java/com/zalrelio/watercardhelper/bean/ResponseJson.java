/*
 * Generic envelope for a server reply whose data is a single object; fromJson parses a whole reply
 * with data typed as the given class.
 */
package com.zalrelio.watercardhelper.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器的应答: {"status":…, "info":…, "data":…}, status 1 为成功
 */
public class ResponseJson<T> {
    private int status;
    private String info;
    private T data;

    /**
     * @param clazz data 的类型
     */
    public static ResponseJson fromJson(String json, Class clazz) {
        // getParameterized builds the type ResponseJson<clazz>, so Gson creates data as that class
        // instead of a generic map. Because the return type is raw, callers cast the result of
        // getData themselves.
        return new Gson().fromJson(json, TypeToken.getParameterized(ResponseJson.class, clazz).getType());
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
