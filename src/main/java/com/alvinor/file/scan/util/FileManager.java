/*
 * Moves a file by renaming it with File.renameTo. One overload returns the outcome as a boolean,
 * and the other reports it through a SaveImageListener callback. Both report false when the source
 * file does not exist.
 */
package com.alvinor.file.scan.util;

import com.alvinor.file.scan.myinterface.SaveImageListener;

import java.io.File;

public class FileManager {

    /**
     * 移动文件
     *
     * @param oldFilePath 旧文件地址
     * @param filePath    新文件地址
     * @return 是否移动成功
     */
    public static boolean moveFile(String oldFilePath, String filePath) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(filePath);
        if (!oldFile.exists()) {
            return false;
        }
        // renameTo reports failure by returning false rather than throwing. That result is
        // returned unchanged.
        return oldFile.renameTo(newFile);
    }

    /**
     * 移动文件
     *
     * @param oldFilePath  旧文件地址
     * @param filePath     新文件地址
     * @param saveListener 监听回调
     */
    public static void moveFile(String oldFilePath, String filePath, SaveImageListener saveListener) {
        // Every branch calls the listener exactly once, on the calling thread, before the method
        // returns.
        File oldFile = new File(oldFilePath);
        File newFile = new File(filePath);
        if (!oldFile.exists()) {
            saveListener.saveListener(false);
        } else {
            if (oldFile.renameTo(newFile)) {
                saveListener.saveListener(true);
            } else {
                saveListener.saveListener(false);
            }
        }
    }

}
