package com.mk.uaf.database;

/**
 * Entity mapped to table CATEGORY: a news category, shared by name between news rows.
 */
public class Category {

    private String name;
    private Long id;

    public Category(String name, Long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
