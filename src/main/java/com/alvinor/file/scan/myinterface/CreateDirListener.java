/*
 * Callback that hands back the directory name chosen for saving.
 */
package com.alvinor.file.scan.myinterface;

/**
 * 保存文件名称回调
 */
public interface CreateDirListener {

    void saveListener(String dirName);

}
