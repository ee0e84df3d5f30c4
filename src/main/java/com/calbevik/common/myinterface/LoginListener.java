package com.calbevik.common.myinterface;

/** Login result listener held by CApplication; no caller uses any member yet. */
public interface LoginListener {
}
