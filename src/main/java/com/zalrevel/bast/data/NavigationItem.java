/*
 * Label and int resource are set once in the constructor; with no setters, an item never changes
 * after it is built.
 */
package com.zalrevel.bast.data;

/**
 * One drawer row: its name and icon.
 */
public class NavigationItem {
    private String name;
    private int imageResource;

    public NavigationItem(String name, int imageResource) {
        this.name = name;
        this.imageResource = imageResource;
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }
}
