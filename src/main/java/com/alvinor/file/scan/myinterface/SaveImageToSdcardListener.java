/*
 * Callback that reports save success together with the resulting file path.
 */
package com.alvinor.file.scan.myinterface;

public interface SaveImageToSdcardListener {
    void saveListener(boolean isSuccess, String path);
}
