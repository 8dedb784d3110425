/*
 * Matches the fields filter items(id,snippet),nextPageToken that Utils.getViralUrl sends, so Gson
 * fills exactly these two keys; the next page comes from passing nextPageToken back into
 * getViralUrl.
 */
package com.zalrevel.bast.http.model;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.video.VideoItem;

import java.util.List;

/**
 * One page of search results. nextPageToken is null on the last page.
 */
public class VideoResponse {
    private String nextPageToken;
    private List<VideoItem> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<VideoItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("nextPageToken", nextPageToken)
                .add("items", items)
                .toString();
    }
}
