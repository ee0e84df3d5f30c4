package com.calbevik.common.myinterface;

/** Buttons of the confirm/cancel text dialog. */
public interface PublicTextDialogInterface {
    void enterClick();

    void cancleClick();
}
