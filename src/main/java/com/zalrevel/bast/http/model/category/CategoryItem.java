/*
 * Category entry pairing an id with a CategorySnippet; getAllCategory builds a separate entry with
 * id "all", title "All", an empty channel id and assignable set to true.
 */
package com.zalrevel.bast.http.model.category;

import com.google.common.base.MoreObjects;

public class CategoryItem {
    private String id;
    private CategorySnippet snippet;

    public CategoryItem(String id, CategorySnippet snippet) {
        this.id = id;
        this.snippet = snippet;
    }

    public static CategoryItem getAllCategory() {
        return new CategoryItem("all", new CategorySnippet("", "All", true));
    }

    public String getId() {
        return id;
    }

    public CategorySnippet getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("snippet", snippet)
                .toString();
    }
}
