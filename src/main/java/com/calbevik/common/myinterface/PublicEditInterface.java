package com.calbevik.common.myinterface;

/** Buttons of the one-field edit dialog. */
public interface PublicEditInterface {
    void enter(String text);

    void cancle();
}
