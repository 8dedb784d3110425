/*
 * Response model holding the trending list of strings; the field starts as an empty list, so an
 * instance that is never filled in returns an empty list rather than null.
 */
package com.zalrevel.bast.http.model;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.List;

public class TrendingPlaylistsResponse {

    private List<String> trending = new ArrayList<>();

    public List<String> getTrending() {
        return trending;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("trending", trending)
                .toString();
    }
}
