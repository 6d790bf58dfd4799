package com.obsanex.eyecolorchanger;

/**
 * A cell of the saved-pictures grid: the picture's file path and whether it is checked.
 */
public class ImageChecking {

    private boolean checked;
    private String bitmapId;

    public ImageChecking(boolean checked, String bitmapId) {
        this.checked = checked;
        this.bitmapId = bitmapId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBitmapId() {
        return bitmapId;
    }
}
