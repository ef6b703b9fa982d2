/*
 * Holds one category as ResponseParser.parseCategories builds it. getImageUrl returns an empty
 * string instead of null when no image URL was given.
 */
package com.quanevik.tv.turkiye.model;

public class Category {
    private int id;
    private String title;
    private String imageUrl;

    public Category(int id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }
}
