/*
 * An id and a display name, both fixed at construction and returned unchanged.
 */
package com.offertoro.sdk.model;

/**
 * An offer's category.
 */
public class Category {

    private final long id;
    private final String name;

    public Category(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
