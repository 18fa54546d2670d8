package com.vallerel.moviefinder.model;

/**
 * One category: its shown name, its tile image url and its feed id.
 */
public class CategoryTitleModel {

    private String name;
    private String image;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
