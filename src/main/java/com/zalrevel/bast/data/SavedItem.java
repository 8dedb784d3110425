/*
 * Immutable video record read and written by Java serialization. The fixed serialVersionUID of 1L
 * keeps stored files readable after compatible changes such as adding a field, while renaming or
 * retyping a field would lose or break stored values. All four strings are kept as given, null
 * included, and toString prints them through Guava's MoreObjects helper.
 */
package com.zalrevel.bast.data;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

/**
 * A saved video as Favorites and WatchLater write it to their files.
 */
public class SavedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String publishedAt;
    private String thumbnailUrl;

    public SavedItem(String id, String title, String publishedAt, String thumbnailUrl) {
        this.id = id;
        this.title = title;
        this.publishedAt = publishedAt;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("title", title)
                .add("publishedAt", publishedAt)
                .add("thumbnailUrl", thumbnailUrl)
                .toString();
    }
}
