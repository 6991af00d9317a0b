/*
 * Holds the views of one photo list row so a list adapter can bind it without repeated lookups.
 * Text fields are filled through setters, while the cover, edit and delete buttons, match text and
 * containers are exposed for callers to load images, attach listeners or change visibility.
 */
package com.mk.uaf.gui.adapters.holders;

import android.view.View;
import android.widget.TextView;

import com.mk.uaf.gui.views.LazyImageView;

public class PhotoHolder {
    private final TextView title;
    private final TextView date;
    private final TextView category;
    private final TextView match;
    private final LazyImageView cover;
    private final View editContainer;
    private final TextView deleteButton;
    private final TextView editButton;
    private final View matchContainer;

    /**
     * The parameters take match before category, unlike the field order, so callers must pass them
     * in this order.
     */
    public PhotoHolder(TextView title, TextView date, TextView match, TextView category, LazyImageView cover, View editContainer, TextView deleteButton, TextView editButton, View matchContainer) {
        this.title = title;
        this.date = date;
        this.category = category;
        this.match = match;
        this.cover = cover;
        this.editContainer = editContainer;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.matchContainer = matchContainer;
    }

    /**
     * Exposes the container so callers can show or hide the edit and delete controls as a group.
     */
    public View getEditContainer() {
        return editContainer;
    }

    public TextView getDeleteButton() {
        return deleteButton;
    }

    public TextView getEditButton() {
        return editButton;
    }

    public TextView getMatch() {
        return match;
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    public void setDate(String value) {
        date.setText(value);
    }

    public void setCategory(String value) {
        category.setText(value);
    }

    public LazyImageView getCoverView() {
        return cover;
    }

    /**
     * Exposes the wrapper around the match text, for example to hide it when a photo has no match.
     */
    public View getMatchContainer() {
        return matchContainer;
    }
}
