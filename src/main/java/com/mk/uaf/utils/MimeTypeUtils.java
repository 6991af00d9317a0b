package com.mk.uaf.utils;

/**
 * Content type of a picture file, taken from its extension.
 */
public class MimeTypeUtils {

    private static final String DEFAULT_TYPE = "application/octet-stream";

    /**
     * For example "/sdcard/IMG_1.jpg" gives "image/jpeg". An unknown extension gives
     * application/octet-stream.
     */
    public static String get(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        if (extension.equals("jpg") || extension.equals("jpeg")) {
            return "image/jpeg";
        } else if (extension.equals("png")) {
            return "image/png";
        } else if (extension.equals("gif")) {
            return "image/gif";
        } else if (extension.equals("bmp")) {
            return "image/bmp";
        } else if (extension.equals("webp")) {
            return "image/webp";
        }
        return DEFAULT_TYPE;
    }
}
