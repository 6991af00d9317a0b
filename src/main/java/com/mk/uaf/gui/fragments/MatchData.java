/*
 * Contract for objects that can give a match identifier as a string.
 */
package com.mk.uaf.gui.fragments;

public interface MatchData {
    public String getMatchId();
}
