/*
 * Callback that delivers a selected DirData folder to its listener.
 */
package com.alvinor.file.scan.myinterface;

import com.alvinor.file.scan.model.DirData;

public interface SelectFloderListener {
    void selectDir(DirData dir);
}
