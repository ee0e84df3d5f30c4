package com.alvinor.file.scan.model;

/**
 * A translation language: display name, code sent to the server and whether its row is marked.
 */
public class LanguageData {
    private String name;
    private String type;
    private boolean show;

    public LanguageData(String name, String type, boolean show) {
        this.name = name;
        this.type = type;
        this.show = show;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
