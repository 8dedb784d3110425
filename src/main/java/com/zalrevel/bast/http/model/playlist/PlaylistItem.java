package com.zalrevel.bast.http.model.playlist;

import com.google.common.base.MoreObjects;

/**
 * One entry of a playlist; its video id is in snippet.resourceId.
 */
public class PlaylistItem {
    private PlaylistSnippet snippet;

    public PlaylistSnippet getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("snippet", snippet)
                .toString();
    }
}
