package com.calbevik.common.myinterface;

/** Buttons of the update dialog. */
public interface UpdateListener {
    void update();

    void exit();

    void dismiss();
}
