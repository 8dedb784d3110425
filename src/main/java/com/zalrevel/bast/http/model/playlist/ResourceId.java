/*
 * Only videoId is mapped; Utils.containsPlaylistItem and VideoActivity reach it through
 * snippet.getResourceId() to get a playlist entry's video.
 */
package com.zalrevel.bast.http.model.playlist;

import com.google.common.base.MoreObjects;

/**
 * The video a playlist entry points to.
 */
public class ResourceId {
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
