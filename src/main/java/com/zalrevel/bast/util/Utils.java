/*
 * Static helpers: builders of YouTube Data API URLs, conversion between now-relative instants and
 * publishedAt text, reads and writes of the default shared preferences, plus cache cleanup, ad
 * error texts and a duplicate check for playlist entries. The URL builders share API_URL, the key
 * and getPageTokenParameter, so a response's nextPageToken passed back into the same builder
 * yields the next page. getTodayString and its siblings produce instants in the form getViralUrl
 * places after publishedAfter. Preference setters use apply, so a new value is visible at once and
 * written to disk in the background.
 */
package com.zalrevel.bast.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.common.base.Strings;
import com.zalrevel.bast.data.VideoListItem;
import com.zalrevel.bast.http.model.playlist.PlaylistItem;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * API URLs, date ranges and the app's stored settings.
 */
public abstract class Utils {
    private static final String API_URL = "https://www.googleapis.com/youtube/v3/";
    private static final String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * Used as maxResults by the search and playlist builders only; the category and details URLs
     * send no page size.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * TRENDING_PLAYLIST holds the ids joined by commas, so an id containing a comma would not come
     * back intact.
     */
    private static final String TRENDING_PLAYLIST = "trendingPlaylist";
    private static final String TRENDING_PLAYLIST_INDEX = "trendingPlaylistIndex";
    private static final String SHOW_ADS = "showAds";

    /**
     * Range "allTime" gives no publishedAfter filter, category "all" no videoCategoryId, and a
     * null or empty token the first page.
     */
    public static String getViralUrl(String range, String categoryId, String pageToken) {
        // contains, not equals: any range with allTime inside drops the filter; any other range
        // goes in as is, e.g. the instant from getThisWeekString.
        String publishedAfter = range.contains("allTime") ? "" : "publishedAfter=" + range + "&";
        // Category "all" adds nothing, while any other value adds a videoCategoryId parameter with
        // that value as given.
        String category = "all".equals(categoryId) ? "" : "&videoCategoryId=" + categoryId;
        // The fields filter trims the reply to items(id,snippet) and nextPageToken, the shape
        // VideoResponse maps; results come ordered by view count, PAGE_SIZE per page.
        return API_URL + "search?" + publishedAfter + "order=viewCount&part=snippet&type=video&fields=items(id%2Csnippet)%2CnextPageToken&maxResults="
                + PAGE_SIZE + category + getPageTokenParameter(pageToken) + "&key=" + YOUTUBE_KEY;
    }

    public static String getTrendingUrl(String playlistId, String pageToken, Context context) {
        return API_URL + "playlistItems?part=snippet&maxResults=" + PAGE_SIZE + "&playlistId=" + playlistId
                + getPageTokenParameter(pageToken) + "&key=" + YOUTUBE_KEY;
    }

    public static String getCategoryUrl(String regionCode) {
        return API_URL + "videoCategories?part=snippet&regionCode=" + regionCode + "&key=" + YOUTUBE_KEY;
    }

    /**
     * Asks for snippet and statistics, the two parts VideoActivity reads; videoId goes in as
     * given.
     */
    public static String retrieveVideoDetailsUrl(String videoId) {
        return API_URL + "videos?part=snippet,statistics&id=" + videoId + "&key=" + YOUTUBE_KEY;
    }

    /**
     * Null and empty both mean the first page: the pageToken parameter is left out rather than
     * sent empty.
     */
    private static String getPageTokenParameter(String pageToken) {
        return Strings.isNullOrEmpty(pageToken) ? "" : "&pageToken=" + pageToken;
    }

    /**
     * Each range helper passes one field and amount to getDateBefore; today means the last 24
     * hours, not since midnight.
     */
    public static String getTodayString() {
        return getDateBefore(Calendar.DAY_OF_MONTH, 1);
    }

    public static String getThisWeekString() {
        return getDateBefore(Calendar.DAY_OF_MONTH, 7);
    }

    /**
     * Month and year go back by calendar units, so their length varies; Calendar.add clamps the
     * day, e.g. one month back from the 31st lands on the last day of a 30-day month.
     */
    public static String getThisMonthString() {
        return getDateBefore(Calendar.MONTH, 1);
    }

    public static String getThisYearString() {
        return getDateBefore(Calendar.YEAR, 1);
    }

    /**
     * The RFC 3339 UTC instant the given amount of the calendar field before now.
     */
    private static String getDateBefore(int field, int amount) {
        // Working in UTC keeps the cutoff independent of the device zone and makes the literal Z
        // in the pattern true.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(field, -amount);
        return getUtcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(calendar.getTime());
    }

    /**
     * A new instance per call, since SimpleDateFormat holds mutable state and is not thread-safe;
     * Locale.US keeps the digits Western whatever the device locale.
     */
    private static SimpleDateFormat getUtcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A publishedAt such as 2016-05-01T10:00:00.000Z as a local date (its fraction of a second is
     * not read); text it can't read is returned as it is.
     */
    public static String parseRFC3339(String text) {
        try {
            // Parsed as UTC and printed in the device zone and locale, so an instant late in the
            // UTC day can show as the next day east of UTC; parse(String) stops where the pattern
            // ends and leaves trailing text unread.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(getUtcFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text));
        } catch (ParseException | NullPointerException e) {
            return text;
        }
    }

    /**
     * Order is kept; an empty list stores an empty string, which reads back as an empty list.
     */
    public static void setTrendingPlaylist(List<String> playlists, Context context) {
        getPreferences(context).edit().putString(TRENDING_PLAYLIST, TextUtils.join(",", playlists)).apply();
    }

    /**
     * The stored playlist ids in order; empty until the first fetch has stored them.
     */
    public static List<String> getTrendingPlaylist(Context context) {
        String playlists = getPreferences(context).getString(TRENDING_PLAYLIST, "");
        // Wrapped in an ArrayList so the caller gets a resizable list rather than the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(TextUtils.split(playlists, ",")));
    }

    public static void setTrendingPlaylistIndex(int index, Context context) {
        getPreferences(context).edit().putInt(TRENDING_PLAYLIST_INDEX, index).apply();
    }

    public static int getTrendingPlaylistIndex(Context context) {
        // 0 when never set; nothing here relates the index to the length of the stored playlist
        // list.
        return getPreferences(context).getInt(TRENDING_PLAYLIST_INDEX, 0);
    }

    public static boolean getShowAds(Context context) {
        return getPreferences(context).getBoolean(SHOW_ADS, true);
    }

    public static void setShowAds(boolean showAds, Context context) {
        getPreferences(context).edit().putBoolean(SHOW_ADS, showAds).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        // No active network gives false, and so does one that exists but is not yet connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Deletes everything in the app's cache folder, which itself stays.
     */
    public static void trimCache(Context context) {
        // listFiles returns null when the folder can't be listed; then nothing is deleted.
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file, which ends the recursion; a folder's children go
        // first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The boolean result is not read, so a file that cannot be deleted simply remains.
        file.delete();
    }

    /**
     * The ad error codes: 0 internal error, 1 invalid request, 2 network error, 3 no fill.
     */
    public static String getErrorReason(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network Error";
            case 3:
                return "No fill";
            // Any other code gives an empty string.
            default:
                return "";
        }
    }

    /**
     * Linear scan matching by video id only; entries whose id is null never match, since equals is
     * called on the playlist entry's id.
     */
    public static boolean containsPlaylistItem(List<VideoListItem> items, PlaylistItem playlistItem) {
        String videoId = playlistItem.getSnippet().getResourceId().getVideoId();
        for (VideoListItem item : items) {
            if (videoId.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }
}
