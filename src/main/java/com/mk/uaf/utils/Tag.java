/*
 * Builds log tags as "UAFOOTBALL_", a space, then the class's simple name.
 */
package com.mk.uaf.utils;

public class Tag {
    private static final String APPLICATION = "UAFOOTBALL_";

    public static String getTag(Class<? extends Object> aClass) {
        return APPLICATION + " " + aClass.getSimpleName();
    }

}
