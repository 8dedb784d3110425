/*
 * Mirrors the items(id,snippet) part of the fields filter in Utils.getViralUrl; either field stays
 * null if the payload omits it, so readers must allow for that.
 */
package com.zalrevel.bast.http.model.video;

import com.google.common.base.MoreObjects;

/**
 * One search result: the video's id object and its snippet.
 */
public class VideoItem {
    private VideoId id;
    private VideoSnippet snippet;

    public VideoId getId() {
        return id;
    }

    public VideoSnippet getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("snippet", snippet)
                .toString();
    }
}
