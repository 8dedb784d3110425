/*
 * No setter or constructor, so only reflection, such as Gson's, fills items; it stays null when
 * the payload lacks that key.
 */
package com.zalrevel.bast.http.model;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.category.CategoryItem;

import java.util.List;

/**
 * The video categories of one region.
 */
public class CategoryResponse {
    private List<CategoryItem> items;

    public List<CategoryItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("items", items)
                .toString();
    }
}
