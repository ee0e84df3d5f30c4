package com.calbevik.common.model.promote;

/** One promotion action; status 1 means open. */
public class PromoteActionList {
    private String promoteNo;
    private int status;

    public String getPromoteNo() {
        return promoteNo;
    }

    public int getStatus() {
        return status;
    }
}
