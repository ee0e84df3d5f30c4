/*
 * Callback that reports whether an image save succeeded.
 */
package com.alvinor.file.scan.myinterface;

public interface SaveImageListener {

    void saveListener(boolean isSuccess);
}
