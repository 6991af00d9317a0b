/*
 * Holds one standings row: a team name and seven int counters. No method relates them, so games is
 * not checked against wins, draws and loses, and points is stored as given rather than computed
 * from results.
 */
package com.mk.uaf.data;

/**
 * One row of a standings table.
 */
public class TableData {
    private String team;
    private int games;
    private int wins;
    private int draws;
    private int loses;
    /**
     * A signed int like the others; nothing clamps or validates any counter, so a negative value
     * passes through unchanged.
     */
    private int diff;
    private int points;

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getGames() {
        return games;
    }

    public void setGames(int games) {
        this.games = games;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getLoses() {
        return loses;
    }

    public void setLoses(int loses) {
        this.loses = loses;
    }

    public int getDiff() {
        return diff;
    }

    public void setDiff(int diff) {
        this.diff = diff;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
