/*
 * Lets a caller show, and later hide, a progress indicator.
 */
package com.mk.uaf.interfaces;

public interface ProgressListener {
    void showProgress();
    void hideProgress();
}
