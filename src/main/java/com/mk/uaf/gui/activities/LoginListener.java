/*
 * Callback that starts a login on behalf of a NewsItem.
 */
package com.mk.uaf.gui.activities;

import com.mk.uaf.data.model.NewsItem;

public interface LoginListener {
    void startLogin(NewsItem newsItem);
}
