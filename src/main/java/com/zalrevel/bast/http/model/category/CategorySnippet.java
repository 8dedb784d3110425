/*
 * Value object that receives a category's channel id, title and assignable flag once, in the
 * constructor; this class has no setters, and toString prints all three fields.
 */
package com.zalrevel.bast.http.model.category;

import com.google.common.base.MoreObjects;

public class CategorySnippet {
    private String channelId;
    private String title;
    private boolean assignable;

    public CategorySnippet(String channelId, String title, boolean assignable) {
        this.channelId = channelId;
        this.title = title;
        this.assignable = assignable;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAssignable() {
        return assignable;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("channelId", channelId)
                .add("title", title)
                .add("assignable", assignable)
                .toString();
    }
}
