/*
 * Keeps favorite videos in one static map keyed by video id and persists them as a Java-serialized
 * map in the private app file "favorites". addVideo and removeVideo rewrite the whole file after
 * every change, while clearFavorites changes memory only. Until load succeeds the map is empty,
 * and a failed load keeps whatever map is already in memory.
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

public abstract class Favorites {
    private static HashMap<String, SavedItem> favorites = new HashMap<String, SavedItem>();

    public static void addVideo(SavedItem video, Context context) {
        // A video whose id is already present replaces the earlier entry, so the map never holds
        // two items for one id.
        favorites.put(video.getId(), video);
        save(context);
    }

    public static void removeVideo(String videoId, Context context) {
        favorites.remove(videoId);
        save(context);
    }

    public static void clearFavorites() {
        // Does not call save, so the file keeps the old entries until the next save.
        favorites.clear();
    }

    public static void save(Context context) {
        try (FileOutputStream fos = context.openFileOutput("favorites",
                    Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(favorites);
            oos.flush();
        } catch (Exception e) {
            Log.i("File Write error: ", e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    public static void load(Context context) {
        try (FileInputStream fis = context.openFileInput("favorites");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Replaces the whole map with the one read from disk; a missing or unreadable file
            // throws before this call and leaves memory unchanged.
            setFavorites((HashMap<String, SavedItem>) ois.readObject());
            System.err.println("Favorites size: " + getFavorites().size());
        } catch (Exception ex) {
            Log.e("FileUtils", "Failed to load file, opening default one", ex);
        }
    }

    public static HashMap<String, SavedItem> getFavorites() {
        return favorites;
    }

    public static void setFavorites(HashMap<String, SavedItem> favorites) {
        Favorites.favorites = favorites;
    }

    /**
     * Copies id, title, publish date and thumbnail URL into new list items, in HashMap iteration
     * order rather than the order of adding.
     */
    public static List<VideoListItem> getFavoritesList() {
        List<VideoListItem> result = new ArrayList<VideoListItem>();

        for (SavedItem videoItem : favorites.values()) {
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
