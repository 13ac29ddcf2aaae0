/*
 * Parses JSON with one shared Gson, either into the class fixed at construction as a success
 * result, or through static helpers.
 */
package org.zalvoria.lib.net.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.zalvoria.lib.rxjava.TransferObject;

/**
 * Json转换为指定类型的对象
 */
public class DataWrapperJson implements DataWrapper {

    private static final Gson gson = new Gson();

    private final Class<?> rclass;

    public DataWrapperJson(Class<?> rclass) {
        this.rclass = rclass;
    }

    @Override
    public TransferObject wrapper(String data) {
        // Gson parse errors are thrown rather than turned into an error result.
        return TransferObject.success(gson.fromJson(data, rclass));
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> klass) {
        return gson.fromJson(json, klass);
    }

    /**
     * A TypeToken keeps generic element types, such as a list's item class.
     */
    public static Object jsonToType(String json, TypeToken<?> type) {
        return gson.fromJson(json, type.getType());
    }
}
