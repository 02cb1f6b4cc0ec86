package com.torvatix.basemodel.photopicker.bean;

import java.io.Serializable;

/** A selected image: its file path. */
public class ImageItem implements Serializable {

    private String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
