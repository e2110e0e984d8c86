/*
 * Declares the two getters, getText and getImage, that such a screen supplies.
 */
package com.mivonia.professionalPortugese.utils;

import android.graphics.Bitmap;

/**
 * A screen that shows an image with its text, as ResourceImageDetail does.
 */
public interface ImageAndTextContainer {

    String getText();

    Bitmap getImage();
}
