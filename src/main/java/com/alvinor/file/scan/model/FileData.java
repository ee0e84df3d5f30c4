package com.alvinor.file.scan.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

/**
 * 文件页的一项：类型 1 文件夹，2 文件
 */
public class FileData implements MultiItemEntity {
    private final File file;
    private final int itemType;
    private boolean check;

    public FileData(File file) {
        this.file = file;
        this.itemType = file.isDirectory() ? 1 : 2;
    }

    public File getFile() {
        return file;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
