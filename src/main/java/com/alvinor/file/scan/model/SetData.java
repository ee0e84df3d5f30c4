package com.alvinor.file.scan.model;

/**
 * 图标 + 名称
 */
public class SetData {

    private int icon;
    private String name;

    public SetData(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
