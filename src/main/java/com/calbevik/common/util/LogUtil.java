/*
 * Posts one user event to the log upload endpoint through a shared instance. The event, type and
 * content are wrapped in a map and sent as a JSON string body. Both callback bodies are empty, so
 * the caller never learns whether the upload succeeded.
 */
package com.calbevik.common.util;

import com.calbevik.common.model.PublicData;
import com.calbevik.common.net.GenericsCallback;
import com.calbevik.common.net.HttpBuiler;
import com.calbevik.common.net.JsonGenericsSerializator;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** Uploads user events to the log service; failures are ignored. */
public class LogUtil {
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public void uploadUserLog(String event, String type, String json) {
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("type", type);
        // The json argument is a String, so Gson writes it as an escaped string value under
        // "content", not as a nested object.
        map.put("content", json);
        HttpBuiler.postStringBuilder("https://api.example/yg-api/app/log/upload")
                .content(new Gson().toJson(map))
                .build()
                .execute(new GenericsCallback<PublicData>(new JsonGenericsSerializator()) {
                    // Errors are dropped on purpose, with no retry and no report to the caller.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(PublicData response, int id) {
                    }
                });
    }
}
