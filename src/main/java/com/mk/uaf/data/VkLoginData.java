/*
 * Holds profile fields from a VK login, all as strings and readable only through getters. The
 * constructor is private, so instances come only from the nested Builder, which creates one object
 * up front, writes each field straight into it and returns that same object from create(). Setter
 * calls made after create() therefore still change the returned object.
 */
package com.mk.uaf.data;

public class VkLoginData {
    private String id;
    private String birthday;
    private String country;
    private String city;
    private String icon;
    private String sex;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Declared among the getters but handled like the other fields; only Builder.setFirstName sets
     * it.
     */
    private String firstName;

    private VkLoginData() {
    }

    public String getId() {
        return id;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getIcon() {
        return icon;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Setters return the builder for chaining; any field left unset stays null.
     */
    public static class Builder {
        private VkLoginData vkData;

        public Builder() {
            this.vkData = new VkLoginData();
        }

        public VkLoginData create() {
            return vkData;
        }

        public Builder setId(String id) {
            vkData.id = id;
            return this;
        }

        public Builder setSex(String sex) {
            vkData.sex = sex;
            return this;
        }

        public Builder setLastName(String lastName) {
            vkData.lastName = lastName;
            return this;
        }

        public Builder setFirstName(String firstName) {
            vkData.firstName = firstName;
            return this;
        }

        public Builder setBirthday(String birthday) {
            vkData.birthday = birthday;
            return this;
        }

        public Builder setIcon(String icon) {
            vkData.icon = icon;
            return this;
        }

        public Builder setCity(String city) {
            vkData.city = city;
            return this;
        }

        public Builder setCountry(String country) {
            vkData.country = country;
            return this;
        }
    }

}
