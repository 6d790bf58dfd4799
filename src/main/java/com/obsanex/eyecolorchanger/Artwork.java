package com.obsanex.eyecolorchanger;

/**
 * One saved picture, known by the path of its file.
 */
public class Artwork {

    private String originalImagePath;

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }
}
