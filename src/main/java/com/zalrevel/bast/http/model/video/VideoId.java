/*
 * A search result's id maps to an object rather than a string, so its videoId is read through this
 * holder.
 */
package com.zalrevel.bast.http.model.video;

import com.google.common.base.MoreObjects;

/**
 * The id object of a search result.
 */
public class VideoId {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("videoId", videoId)
                .toString();
    }
}
