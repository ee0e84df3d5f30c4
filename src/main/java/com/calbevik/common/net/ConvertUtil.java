package com.calbevik.common.net;

import android.content.Context;

/** Takes the data out of a server answer: the data when the code is 200, else null. */
public class ConvertUtil<T> {
    public ConvertUtil(Context context) {
    }

    public <R> R convert(ResultBase<R> result) {
        if (result == null || result.getCode() != 200) {
            return null;
        }
        return result.getData();
    }
}
