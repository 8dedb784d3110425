/*
 * Watch-later store: a single static map from video id to SavedItem, written with Java
 * serialization to the private file "watch_later". Each add or remove rewrites the full file, and
 * clearWatchLater touches memory only. load replaces the map with the saved copy, and any read
 * failure is logged and leaves the current map in place.
 */
package com.zalrevel.bast.data;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WatchLater {
    private static HashMap<String, SavedItem> watchLater = new HashMap<String, SavedItem>();

    public static void addVideo(SavedItem video, Context context) {
        // Because entries are keyed by id, adding the same video again overwrites it instead of
        // duplicating it.
        watchLater.put(video.getId(), video);
        save(context);
    }

    public static void removeVideo(String videoId, Context context) {
        watchLater.remove(videoId);
        save(context);
    }

    public static void clearWatchLater() {
        watchLater.clear();
    }

    public static void save(Context context) {
        try (FileOutputStream fos = context.openFileOutput("watch_later",
                    Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(watchLater);
            // Errors from opening or writing the file are caught below and only logged, so callers
            // cannot tell whether the save happened.
            oos.flush();
        } catch (Exception e) {
            Log.i("File Write error: ", e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context) {
        try (FileInputStream fis = context.openFileInput("watch_later");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            setWatchLater((HashMap<String, SavedItem>) ois.readObject());
        } catch (Exception ex) {
            Log.e("FileUtils", "Failed to load file, opening default one", ex);
        }
    }

    public static HashMap<String, SavedItem> getWatchLater() {
        return watchLater;
    }

    public static void setWatchLater(HashMap<String, SavedItem> watchLater) {
        WatchLater.watchLater = watchLater;
    }

    /**
     * Builds new VideoListItem objects on every call, so adding to or removing from the returned
     * list leaves the store unchanged; the order is whatever the HashMap yields.
     */
    public static List<VideoListItem> getWatchLaterList() {
        List<VideoListItem> result = new ArrayList<VideoListItem>();

        for (SavedItem videoItem : watchLater.values()) {
            VideoListItem listEntryVideoItem = new VideoListItem();
            listEntryVideoItem.setId(videoItem.getId());
            listEntryVideoItem.setTitle(videoItem.getTitle());
            listEntryVideoItem.setPublishedAt(videoItem.getPublishedAt());
            listEntryVideoItem.setThumbnail(videoItem.getThumbnailUrl());

            result.add(listEntryVideoItem);
        }
        return result;
    }
}
