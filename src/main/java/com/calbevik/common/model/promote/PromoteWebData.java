package com.calbevik.common.model.promote;

/** Promotion web page: shown when mediaSwitch is 1, loading putLink. */
public class PromoteWebData {
    private int mediaSwitch;
    private String putLink;

    public int getMediaSwitch() {
        return mediaSwitch;
    }

    public String getPutLink() {
        return putLink;
    }
}
