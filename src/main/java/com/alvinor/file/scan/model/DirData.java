package com.alvinor.file.scan.model;

/**
 * 文件夹：显示名称 + 路径
 */
public class DirData {

    private String name;
    private String path;

    public DirData(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
