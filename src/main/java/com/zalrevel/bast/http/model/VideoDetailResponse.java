/*
 * Gson fills items by name; VideoActivity reads only the first item, after checking the list is
 * neither null nor empty, and otherwise leaves its views unchanged.
 */
package com.zalrevel.bast.http.model;

import com.google.common.base.MoreObjects;
import com.zalrevel.bast.http.model.video.detail.VideoDetailItem;

import java.util.List;

/**
 * The videos asked for by id, with their details.
 */
public class VideoDetailResponse {
    private List<VideoDetailItem> items;

    public List<VideoDetailItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("items", items)
                .toString();
    }
}
