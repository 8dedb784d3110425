package com.zalrevel.bast.http.model.video;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

/**
 * The thumbnail sizes the lists and the widget show, under the payload's keys "default" and
 * "high".
 */
public class VideoThumbnails {
    @SerializedName("default")
    private VideoThumbnail defaultThumbnail;
    @SerializedName("high")
    private VideoThumbnail highThumbnail;

    public VideoThumbnail getDefaultThumbnail() {
        return defaultThumbnail;
    }

    public VideoThumbnail getHighThumbnail() {
        return highThumbnail;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("default", defaultThumbnail)
                .add("high", highThumbnail)
                .toString();
    }
}
