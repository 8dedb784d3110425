/*
 * Gson fills both fields by name. Passing nextPageToken back into Utils.getTrendingUrl asks for
 * the next page; VideoActivity asks only for the first page and checks items for null and empty
 * before reading item 0.
 */
package com.zalrevel.bast.http.model;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.playlist.PlaylistItem;

import java.util.List;

/**
 * One page of a playlist. nextPageToken is null on the last page.
 */
public class PlaylistResponse {
    private String nextPageToken;
    private List<PlaylistItem> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<PlaylistItem> getItems() {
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
