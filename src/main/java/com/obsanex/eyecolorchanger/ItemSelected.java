package com.obsanex.eyecolorchanger;

/**
 * Told each time a picture of the saved-pictures grid is checked or unchecked.
 */
public interface ItemSelected {
    void isImageSelected();
}
