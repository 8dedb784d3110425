/*
 * Holds view, like and dislike counts as strings rather than numbers, so callers must parse them
 * before doing arithmetic; nothing here assigns them, so each may be null.
 */
package com.zalrevel.bast.http.model.video.detail;

import com.google.common.base.MoreObjects;

public class VideoDetailStatistics {
    private String viewCount;
    private String likeCount;
    private String dislikeCount;

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("viewCount", viewCount)
                .add("likeCount", likeCount)
                .add("dislikeCount", dislikeCount)
                .toString();
    }
}
