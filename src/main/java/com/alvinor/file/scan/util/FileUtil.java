package com.alvinor.file.scan.util;

import java.io.File;

/**
 * 文件夹/文件操作（文件页使用）
 */
public class FileUtil {

    /**
     * 创建文件夹（含上级目录），已存在则不处理
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 重命名，newName 为同目录下的新名称
     */
    public static boolean rename(String path, String newName) {
        File file = new File(path);
        File newFile = new File(file.getParentFile(), newName);
        if (!file.exists() || newFile.exists()) {
            return false;
        }
        return file.renameTo(newFile);
    }

    /**
     * 删除文件，或文件夹及其中内容
     */
    public static void deleteDirOrFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirOrFile(child);
            }
        }
        file.delete();
    }

    /**
     * 移动文件夹
     */
    public static boolean moveDir(String oldPath, String newPath) {
        return FileManager.moveFile(oldPath, newPath);
    }

    /**
     * 移动文件
     */
    public static boolean moveFile(String oldPath, String newPath) {
        return FileManager.moveFile(oldPath, newPath);
    }
}
