/*
 * A one-method callback interface: implementers are triggered through start, which takes no
 * arguments and returns nothing.
 */
package com.mk.uaf.gui.adapters;

public interface RefreshListener {

    public void start();

}
