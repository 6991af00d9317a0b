/*
 * Shared integer request codes for getting a photo from the camera or the gallery.
 */
package com.mk.uaf.utils;

public class Const {
    public static final int PHOTO_FROM_CAMERA = 10;
    public static final int PHOTO_FROM_GALLERY = 11;
}
