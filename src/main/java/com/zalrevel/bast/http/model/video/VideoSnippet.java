/*
 * Video snippet model with a title, a publish time kept as an unparsed string, and thumbnails;
 * nothing here assigns the fields, so any getter may return null.
 */
package com.zalrevel.bast.http.model.video;

import com.google.common.base.MoreObjects;

public class VideoSnippet {

    private String title;
    private String publishedAt;
    private VideoThumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public VideoThumbnails getThumbnails() {
        return thumbnails;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("publishedAt", publishedAt)
                .add("thumbnails", thumbnails)
                .toString();
    }
}
