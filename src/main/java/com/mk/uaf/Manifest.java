/*
 * Exposes the app's C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package com.mk.uaf;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mk.uaf.permission.C2D_MESSAGE";
    }
}
