package com.calbevik.common.model.vip;

/** The user's VIP status: end time ("yyyy-MM-dd ..."), absent when unpaid. */
public class UserVipData {
    private String endTime;

    public String getEndTime() {
        return endTime;
    }
}
