package com.alvinor.file.scan.model;

import java.io.Serializable;
import java.util.List;

/**
 * 页面间传递的路径列表
 */
public class ImageData implements Serializable {

    private List<String> pathList;

    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }
}
