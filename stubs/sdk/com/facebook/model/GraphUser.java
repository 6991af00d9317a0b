/*
 * Stand-in for the Facebook SDK's GraphUser: the signed-in account's profile.
 */
package com.facebook.model;

public class GraphUser extends GraphObject {

    public String getId() {
        return (String) getProperty("id");
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public String getBirthday() {
        return (String) getProperty("birthday");
    }

    public GraphObject getLocation() {
        return (GraphObject) getProperty("location");
    }
}
