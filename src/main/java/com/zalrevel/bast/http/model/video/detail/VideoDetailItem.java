/*
 * Pairs a video's detail snippet with its statistics; neither field has a default, so either
 * getter can return null.
 */
package com.zalrevel.bast.http.model.video.detail;

import com.google.common.base.MoreObjects;

public class VideoDetailItem {
    private VideoDetailSnippet snippet;
    private VideoDetailStatistics statistics;

    public VideoDetailSnippet getSnippet() {
        return snippet;
    }

    public VideoDetailStatistics getStatistics() {
        return statistics;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("snippet", snippet)
                .add("statistics", statistics)
                .toString();
    }
}
