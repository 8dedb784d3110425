/*
 * Mutable row model: besides the full constructor, a no-argument constructor with setters lets a
 * row be filled field by field. Utils.containsPlaylistItem compares getId with a playlist entry's
 * video id to find duplicates, so id must hold a bare video id for that check to match.
 * publishedAt and thumbnail are plain strings kept as given; nothing here parses or checks them.
 */
package com.zalrevel.bast.data;

import com.google.common.base.MoreObjects;

/**
 * One row of a video list.
 */
public class VideoListItem {
    private String id;
    private String publishedAt;
    private String title;
    private String thumbnail;

    public VideoListItem() {
    }

    public VideoListItem(String id, String publishedAt, String title, String thumbnail) {
        this.id = id;
        this.publishedAt = publishedAt;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("publishedAt", publishedAt)
                .add("title", title)
                .add("thumbnail", thumbnail)
                .toString();
    }
}
