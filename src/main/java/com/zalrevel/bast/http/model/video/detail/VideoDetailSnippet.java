/*
 * Gson fills both fields by name, and VideoActivity reads only the title. thumbnails reuses the
 * search-result VideoThumbnails type, so the default and high keys map the same way in both
 * payloads.
 */
package com.zalrevel.bast.http.model.video.detail;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.video.VideoThumbnails;

/**
 * Title and thumbnails of one video; null when absent from the payload.
 */
public class VideoDetailSnippet {
    private String title;
    private VideoThumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public VideoThumbnails getThumbnails() {
        return thumbnails;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("thumbnails", thumbnails)
                .toString();
    }
}
