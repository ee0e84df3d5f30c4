package com.calbevik.common.net;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Turns a JSON body into the callback's type with Gson. */
public class JsonGenericsSerializator {
    private final Gson gson = new Gson();

    public <T> T transform(String response, Type type) {
        return gson.fromJson(response, type);
    }
}
