/*
 * Single-method callback that passes an integer type code to its listener.
 */
package com.alvinor.file.scan.myinterface;

public interface DocumentScanningListener {

    void checkListener(int type);

}
