package com.calbevik.common.net;

/** The server's answer: {"code":..,"message":..,"data":..}; models extend it with their data type. */
public class ResultBase<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
