/*
 * Serializable contract for content items exposing a string identifier.
 */
package com.mk.uaf.data.model;

import java.io.Serializable;

public interface ContentObject extends Serializable {
    public String getId();
}
