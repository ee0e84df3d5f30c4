/*
 * Stand-in for the Umeng analytics SDK (a service that is not rebuilt here).
 */
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
