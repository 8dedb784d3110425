/*
 * Only url is mapped from a thumbnail object; Gson ignores any other keys in it.
 */
package com.zalrevel.bast.http.model.video;

import com.google.common.base.MoreObjects;

/**
 * One size of a video's thumbnail.
 */
public class VideoThumbnail {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("url", url)
                .toString();
    }
}
