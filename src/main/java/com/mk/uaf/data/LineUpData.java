package com.mk.uaf.data;

/**
 * One person of a match line-up. team is 2 for the second team; any other value is the first.
 */
public class LineUpData {
    private String name;
    private String number;
    private int team;
    private String image;

    public enum Type {
        MAIN, SUBSTITUTE, COACH
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
