/*
 * Holds profile fields from a Facebook login, all as strings, filled through the nested Builder.
 * The builder writes straight into one FacebookLoginData it creates up front, and create() hands
 * back that same object, so setter calls made after create() still change it. Outside the builder
 * only the id can be changed, through setId.
 */
package com.mk.uaf.data;

public class FacebookLoginData {
    private String id;
    private String name;
    private String sex;
    private String userName;
    private String birthday;
    private String email;
    private String location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Each setter returns the builder for chaining, e.g. new
     * Builder().setId(id).setName(name).create(); any field never set stays null.
     */
    public static class Builder {
        private FacebookLoginData loginData;

        public Builder() {
            loginData = new FacebookLoginData();
        }

        /**
         * Returns the instance held since construction, not a copy; calling it twice yields the
         * same object.
         */
        public FacebookLoginData create() {
            return loginData;
        }

        public Builder setId(String id) {
            loginData.id = id;
            return this;
        }

        public Builder setSex(String sex) {
            loginData.sex = sex;
            return this;
        }

        public Builder setName(String name) {
            loginData.name = name;
            return this;
        }

        public Builder setUserName(String userName) {
            loginData.userName = userName;
            return this;
        }

        public Builder setBirthday(String birthday) {
            loginData.birthday = birthday;
            return this;
        }

        public Builder setEmail(String email) {
            loginData.email = email;
            return this;
        }

        public Builder setLocation(String location) {
            loginData.location = location;
            return this;
        }
    }

}
