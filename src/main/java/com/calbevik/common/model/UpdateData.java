package com.calbevik.common.model;

/** Update check answer: isForce 0 optional, 1 forced (other values ignored), the download url and the text shown. */
public class UpdateData {
    private Integer isForce;
    private String url;
    private String content;

    public Integer getIsForce() {
        return isForce;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
