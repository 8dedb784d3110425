/*
 * Model of a playlist entry's snippet: title, publish time as an unparsed string, thumbnails and a
 * ResourceId. No code in this class assigns the fields, so every getter may return null unless an
 * instance was filled in elsewhere.
 */
package com.zalrevel.bast.http.model.playlist;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.video.VideoThumbnails;

public class PlaylistSnippet {

    private String title;
    private String publishedAt;
    private VideoThumbnails thumbnails;
    private ResourceId resourceId;

    public String getTitle() {
        return title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public VideoThumbnails getThumbnails() {
        return thumbnails;
    }

    public ResourceId getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("title", title)
                .add("publishedAt", publishedAt)
                .add("thumbnails", thumbnails)
                .add("resourceId", resourceId)
                .toString();
    }
}
